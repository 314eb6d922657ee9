package com.velvaza.wbear.app.host

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer

/**
 * The device's media framework for the videos of a person's run (Robolectric's retriever knows only what a test
 * registers): reads an MP4's length, size and bit rate from its `moov` box. No codec decodes here, so a video's frame
 * is a plain grey picture of its size. HostRun uses it (`@Config(shadows = [DeviceVideos::class])`).
 */
@Implements(MediaMetadataRetriever::class)
class DeviceVideos : ShadowMediaMetadataRetriever() {
    @Implementation
    override fun setDataSource(path: String) {
        read(File(path).readBytes(), DataSource.toDataSource(path))
        super.setDataSource(path)
    }

    @Implementation
    override fun setDataSource(context: Context, uri: Uri) {
        read(context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }, DataSource.toDataSource(context, uri))
        super.setDataSource(context, uri)
    }

    private fun read(bytes: ByteArray, source: DataSource) {
        val buffer = ByteBuffer.wrap(bytes)
        // The boxes between from and to: their type, where their content starts and where they end.
        fun boxes(from: Int, to: Int): List<Triple<String, Int, Int>> {
            val found = ArrayList<Triple<String, Int, Int>>()
            var at = from
            while (at + 8 <= to) {
                val size = buffer.getInt(at).toLong() and 0xffffffffL
                val (length, header) = when (size) { 1L -> buffer.getLong(at + 8) to 16; 0L -> (to - at).toLong() to 8; else -> size to 8 }
                if (length < header || at + length > to) break
                found += Triple(String(bytes, at + 4, 4, Charsets.ISO_8859_1), at + header, (at + length).toInt())
                at += length.toInt()
            }
            return found
        }
        val moov = boxes(0, bytes.size).firstOrNull { it.first == "moov" } ?: return
        val inMoov = boxes(moov.second, moov.third)
        val header = inMoov.firstOrNull { it.first == "mvhd" }?.second ?: return
        val long = bytes[header].toInt() == 1
        val timescale = buffer.getInt(header + if (long) 20 else 12)
        val duration = if (long) buffer.getLong(header + 24) else buffer.getInt(header + 16).toLong() and 0xffffffffL
        val ms = if (timescale > 0) duration * 1000 / timescale else 0
        // The video track's header holds its width and height (16.16 fixed point) after the matrix.
        val (width, height) = inMoov.filter { it.first == "trak" }.flatMap { boxes(it.second, it.third) }.filter { it.first == "tkhd" }
            .map { val at = it.second + if (bytes[it.second].toInt() == 1) 88 else 76; (buffer.getInt(at) shr 16) to (buffer.getInt(at + 4) shr 16) }
            .firstOrNull { it.first > 0 } ?: (0 to 0)
        mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to ms, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to width,
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to height,
            MediaMetadataRetriever.METADATA_KEY_BITRATE to if (ms > 0) bytes.size * 8000L / ms else 0)
            .forEach { (key, value) -> addMetadata(source, key, value.toString()) }
        if (width > 0) addFrame(source, 0, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) })
    }
}
