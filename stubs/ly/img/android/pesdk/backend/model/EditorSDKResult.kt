// Stand-in for img.ly's EditorSDKResult (see ly/img/android/pesdk/PhotoEditorSettingsList.kt): how the editor ended
// and the image it hands back.
package ly.img.android.pesdk.backend.model

import android.net.Uri

class EditorSDKResult(val resultStatus: Status, val resultUri: Uri?) {

    enum class Status {
        CANCELED,
        CANCELED_BY_SYSTEM,
        EXPORT_STARTED,
        EXPORT_DONE,
        DONE_WITHOUT_EXPORT,
    }
}
