// Stand-in for img.ly's FramePackBasic (see ly/img/android/pesdk/PhotoEditorSettingsList.kt): the plain editor has none.
package ly.img.android.pesdk.assets.frame.basic

object FramePackBasic {
    @JvmStatic
    fun getFramePack(): List<String> = emptyList()
}
