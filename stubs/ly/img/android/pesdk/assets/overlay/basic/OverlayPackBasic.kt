// Stand-in for img.ly's OverlayPackBasic (see ly/img/android/pesdk/PhotoEditorSettingsList.kt): the plain editor has none.
package ly.img.android.pesdk.assets.overlay.basic

object OverlayPackBasic {
    @JvmStatic
    fun getOverlayPack(): List<String> = emptyList()
}
