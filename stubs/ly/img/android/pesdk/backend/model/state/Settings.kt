// Stand-ins for img.ly's editor settings models (see ly/img/android/pesdk/PhotoEditorSettingsList.kt).
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import ly.img.android.pesdk.backend.model.constant.OutputMode

/** The image the editor opens. */
class LoadSettings {
    var source: Uri? = null
}

/** Where an export goes. The plain editor changes nothing, so EXPORT_IF_NECESSARY never exports. */
class PhotoEditorSaveSettings {
    var outputMode: OutputMode = OutputMode.EXPORT_ALWAYS
    var galleryDirectory: String? = null
        private set

    fun setOutputToGallery(directory: String) {
        galleryDirectory = directory
    }
}
