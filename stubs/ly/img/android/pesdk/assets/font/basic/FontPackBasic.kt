// Stand-in for img.ly's FontPackBasic (see ly/img/android/pesdk/PhotoEditorSettingsList.kt): the plain editor has none.
package ly.img.android.pesdk.assets.font.basic

object FontPackBasic {
    @JvmStatic
    fun getFontPack(): List<String> = emptyList()
}
