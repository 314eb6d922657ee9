/*
 * Makes resized JPEG copies of a picture file in the app cache: one scaled full-size copy and two
 * square sizes for upload. Every copy goes through the resized helper. The helper decodes the
 * source, corrects its rotation, applies one transform and saves the result to a new temp file.
 */
package com.velvaza.wbear.app.ui.media

import android.content.Context
import android.graphics.Bitmap
import com.velvaza.wbear.app.config.WConfiguration
import com.velvaza.wbear.app.data.WContentType
import com.velvaza.wbear.app.data.WMediaResource
import com.velvaza.wbear.app.data.WMediaResourceFormat
import com.velvaza.wbear.app.extensions.fixRotation
import com.velvaza.wbear.app.extensions.saveTo
import com.velvaza.wbear.app.extensions.scale
import com.velvaza.wbear.app.extensions.squareOfSize
import com.velvaza.wbear.app.extensions.toBitmap
import com.velvaza.wbear.app.extensions.use
import java.io.File

class AndroidImageResizer(private val context: Context) : ImageResizer {

    /**
     * imagesForNetwork also calls this for its third entry, so one upload makes three temp files
     * per image.
     */
    override fun fullSize(image: File): File =
        resized(image, WMediaResourceFormat.FULL_SIZE) { scale(WConfiguration.Image.FULL_SIZE) }

    /**
     * The square sizes are centre crops, as the grids show them.
     */
    override fun imagesForNetwork(image: File): Array<WMediaResource> = arrayOf(
        WMediaResource(WContentType.JPEG, resized(image, WMediaResourceFormat.THUMBNAIL) {
            squareOfSize(WConfiguration.Image.THUMBNAIL_SIZE)
        }.absolutePath, WMediaResourceFormat.THUMBNAIL),
        WMediaResource(WContentType.JPEG, resized(image, WMediaResourceFormat.SQUARE) {
            squareOfSize(WConfiguration.Image.SQUARE_SIZE)
        }.absolutePath, WMediaResourceFormat.SQUARE),
        WMediaResource(WContentType.JPEG, fullSize(image).absolutePath, WMediaResourceFormat.FULL_SIZE)
    )

    private fun resized(image: File, format: WMediaResourceFormat, transform: Bitmap.() -> Bitmap): File {
        // Each call creates a new temp file whose name starts with the format's name; nothing here
        // deletes it.
        val file = File.createTempFile(format.format, ".jpg", context.cacheDir)
        // Each stage works on the bitmap from the stage before it: decode, correct rotation using
        // the source file, transform, then save at the configured compression.
        image.toBitmap().use {
            fixRotation(image).use {
                transform().use { saveTo(file, WConfiguration.Image.COMPRESSION_PERCENTAGE) }
            }
        }
        return file
    }
}
