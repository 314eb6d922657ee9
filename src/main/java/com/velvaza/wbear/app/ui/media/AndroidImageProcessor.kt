/*
 * Reads an image file's pixel size and SHA-1 hash without loading its pixels into memory.
 */
package com.velvaza.wbear.app.ui.media

import android.graphics.BitmapFactory
import com.velvaza.wbear.app.extensions.sha1
import java.io.File

class AndroidImageProcessor : ImageProcessor {

    override fun process(image: File): WImageData {
        // Only the bounds are decoded, not the pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(image.absolutePath, bounds)
        // If the file cannot be decoded, outWidth and outHeight are -1.
        return WImageData(image, image.sha1(), bounds.outWidth, bounds.outHeight)
    }
}
