// Stand-in for img.ly's StickerPackEmoticons (see ly/img/android/pesdk/PhotoEditorSettingsList.kt): the category by its id only.
package ly.img.android.pesdk.assets.sticker.emoticons

object StickerPackEmoticons {
    @JvmStatic
    fun getStickerCategory(): String = "imgly_sticker_category_emoticons"
}
