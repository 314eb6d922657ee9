package com.velvaza.wbear.app.ui.media

import com.velvaza.wbear.app.data.WMediaResource
import java.io.File

interface ImageResizer {
    /**
     * The picture upright and at most WConfiguration.Image.FULL_SIZE on its longer side, as a new
     * JPEG file.
     */
    fun fullSize(image: File): File

    /**
     * THUMBNAIL, SQUARE and FULL_SIZE JPEGs of the picture. Each url is a local path, and the
     * uploader deletes it after a successful upload.
     */
    fun imagesForNetwork(image: File): Array<WMediaResource>
}
