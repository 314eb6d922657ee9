// Stand-in for img.ly's StickerPackShapes (see ly/img/android/pesdk/PhotoEditorSettingsList.kt): the category by its id only.
package ly.img.android.pesdk.assets.sticker.shapes

object StickerPackShapes {
    @JvmStatic
    fun getStickerCategory(): String = "imgly_sticker_category_shapes"
}
