/*
 * Stand-in for img.ly's PhotoEditor SDK (ly.img.android.pesdk, not served on Maven Central, licensed): the settings
 * list the app fills before it opens the editor. It holds one model per settings class; closing it drops them.
 * It takes no licence key. The editor it opens (ui.activity.PhotoEditorActivity) is a plain one: it shows the image
 * and hands it back as the user confirmed it, or reports the cancel.
 */
package ly.img.android.pesdk

import java.io.Closeable

class PhotoEditorSettingsList(val serializationEnabled: Boolean) : Closeable {

    private val models = HashMap<Class<*>, Any>()

    fun <T : Any> getSettingsModel(type: Class<T>): T =
        type.cast(models.getOrPut(type) { type.getDeclaredConstructor().newInstance() })!!

    override fun close() {
        models.clear()
    }
}
