package com.velvaza.wbear.app.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import com.velvaza.wbear.app.data.WSize
import com.velvaza.wbear.app.data.scaledTo
import com.velvaza.wbear.app.error.ErrorManager
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt

/**
 * RGB_565 uses 2 bytes per pixel and drops alpha, which halves memory against ARGB_8888.
 */
val defaultBitmapOptions = BitmapFactory.Options().apply {
    inPreferredConfig = Bitmap.Config.RGB_565
}

fun File.toBitmap(options: BitmapFactory.Options = defaultBitmapOptions): Bitmap =
    BitmapFactory.decodeFile(absolutePath, options) ?: throw ErrorManager.exception(ErrorManager.Type.CAMERA)

fun Bitmap.saveTo(file: File, quality: Int = 80): Boolean =
    FileOutputStream(file).use { stream ->
        this.compress(Bitmap.CompressFormat.JPEG, quality, stream)
    }

/**
 * The bitmap is recycled even if block throws, so block must not return this same bitmap.
 */
inline fun <R> Bitmap.use(block: Bitmap.() -> R): R = try {
    block()
} finally {
    this.recycle()
}

fun Bitmap.scale(maxImageSize: Float, filter: Boolean = true): Bitmap =
    WSize(width, height).scaledTo(maxImageSize).run {
        Bitmap.createScaledBitmap(this@scale, component1(), component2(), filter)
            ?: throw ErrorManager.exception(ErrorManager.Type.CAMERA)
    }

fun Bitmap.squareOfSize(size: Float, filter: Boolean = true): Bitmap {
    val (w, h) = when {
        // The shorter side becomes size and the other side keeps the ratio. For example, 400x800
        // with size 200 gives 200x400 before the crop.
        width <= height -> size to height * (size / width)
        else -> width * (size / height) to size
    }
    return Bitmap.createScaledBitmap(this, w.roundToInt(), h.roundToInt(), filter).cropToSquare()
}

/**
 * Makes a new a center-cropped square image from any (rectangular) rectangle, if the rectangle is
 * already a perfect square, then this call is redundant.
 */
fun Bitmap.cropToSquare(): Bitmap {
    // The crop side is the shorter edge. On a tall 300x500 image, yMax is 300 and yOffset is 100,
    // giving the middle 300x300.
    val dimension = if (height > width) width else height
    val yMax = if (height > width) height - (height - width) else height
    var xOffset = (width - height) / 2
    if (xOffset < 0) xOffset = 0
    var yOffset = (height - width) / 2
    if (yOffset < 0) yOffset = 0
    return Bitmap.createBitmap(this, xOffset, yOffset, dimension, yMax)
}

/**
 * This image now becomes the bottom layer, [other] is drawn on top of it
 *
 * @param other the bitmap to be overlaid to this bitmap
 * @param size the size of the area to draw both bitmaps on (respective of the Bitmaps aspect ratios,
 * so their borders might be cut off if either width or height exceeds the provided size)
 */
fun Bitmap.squareOverlay(other: Bitmap, size: Int): Bitmap {
    val thisSquare = squareOfSize(size.toFloat())
    val overlaySquare = other.squareOfSize(size.toFloat())
    // Both squares are drawn at the origin. Pixels in the overlay can only be see-through if
    // config keeps alpha.
    return Bitmap.createBitmap(size, size, config).apply {
        val canvas = Canvas(this)
        canvas.drawBitmap(thisSquare, Matrix(), null)
        canvas.drawBitmap(overlaySquare, Matrix(), null)
    }
}

fun Bitmap.fixRotation(source: File): Bitmap {
    val exifInterface = ExifInterface(source.absolutePath)
    val orientation = exifInterface.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL
    )

    // Mirrored and other orientations return this bitmap unchanged.
    return when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> rotate(90f)
        ExifInterface.ORIENTATION_ROTATE_180 -> rotate(180f)
        ExifInterface.ORIENTATION_ROTATE_270 -> rotate(270f)
        else -> this
    }
}

fun Bitmap.rotate(angle: Float): Bitmap {
    val matrix = Matrix().apply {
        postRotate(angle)
    }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}
