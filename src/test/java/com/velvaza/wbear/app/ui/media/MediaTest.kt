/*
 * Checks that the app's image resizer, taken from the global Kodein container, turns one picked
 * 3000×2000 picture into JPEG resources of fixed sizes for upload. The test writes a noisy JPEG
 * into the app's cache directory and passes it to imagesForNetwork. It then reads only the bounds
 * of each resulting file and compares a map of format to width and height against the expected
 * one. The replacement server is started once for the class, before any test runs.
 */
package com.velvaza.wbear.app.ui.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.WContentType
import com.velvaza.wbear.app.data.WMediaResourceFormat
import com.velvaza.wbear.app.host.DeviceRunner
import java.io.File
import java.io.FileOutputStream
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * J37's rule: the app's image resizer makes the network sizes. The picker's paths (camera, gallery, editor, the 100 KB
 * floor, videos) run from the app's start in MediaFlowTest.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    @Test
    fun imagesForNetworkAreTheThumbnailSquareAndFullSizeJpegs() {
        // The source is 3:2, so the full-size result of 1920×1280 keeps that ratio, while the
        // thumbnail and square results are 200 and 600 squares that cannot keep it.
        val resources = Kodein.global.instance<ImageResizer>().imagesForNetwork(picture(3000, 2000))
        val sizes = resources.associate { resource ->
            assertEquals(WContentType.JPEG, resource.contentType)
            // inJustDecodeBounds makes decodeFile fill outWidth and outHeight without allocating
            // pixels; resource.url is used here as a local file path.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(resource.url, bounds)
            // associate keeps the last pair for a repeated format, so two resources of one format
            // would count as one entry.
            resource.format to (bounds.outWidth to bounds.outHeight)
        }
        // Map equality fails on a missing or extra format as well as on a wrong size.
        assertEquals(mapOf(
            WMediaResourceFormat.THUMBNAIL to (200 to 200),
            WMediaResourceFormat.SQUARE to (600 to 600),
            WMediaResourceFormat.FULL_SIZE to (1920 to 1280)
        ), sizes)
    }

    /** A noisy JPEG, so its size grows with its pixels. */
    private fun picture(width: Int, height: Int): File {
        // Seeding with the width makes the picture the same on every run for a given width.
        val random = Random(width)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // OR-ing 0xff shl 24 sets every pixel's alpha byte to opaque and leaves random colour;
        // random pixels compress poorly, so the file's size follows its pixel count.
        bitmap.setPixels(IntArray(width * height) { random.nextInt() or (0xff shl 24) }, 0, width, 0, 0, width, height)
        return File.createTempFile("picked", ".jpg", RuntimeEnvironment.getApplication().cacheDir).also { file ->
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        }
    }
}
