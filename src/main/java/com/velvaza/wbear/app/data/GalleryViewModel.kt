/*
 * Models gallery grid items as a sealed hierarchy, so a when over them can cover both media tiles
 * and the add-picture button.
 */
package com.velvaza.wbear.app.data

sealed class GalleryViewModel(open val albumId: String) {
    /**
     * gridSpan is mutable and nullable, so a span can be set after creation.
     */
    data class Media(
            val id: String,
            override val albumId: String,
            val type: WMediaType,
            var gridSpan: Int?) : GalleryViewModel(albumId)

    data class AddPictureButton(
            override val albumId: String,
            var uploadInProgress: Boolean = false,
    ) : GalleryViewModel(albumId)
}
