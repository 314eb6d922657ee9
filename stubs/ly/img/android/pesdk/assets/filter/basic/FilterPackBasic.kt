// Stand-in for img.ly's FilterPackBasic (see ly/img/android/pesdk/PhotoEditorSettingsList.kt): the plain editor has none.
package ly.img.android.pesdk.assets.filter.basic

object FilterPackBasic {
    @JvmStatic
    fun getFilterPack(): List<String> = emptyList()
}
