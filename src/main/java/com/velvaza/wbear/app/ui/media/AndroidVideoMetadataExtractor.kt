/*
 * Reads a video's displayed size, bitrate and duration from a content Uri through
 * MediaMetadataRetriever. The retriever is released in finally, even when setDataSource throws.
 */
package com.velvaza.wbear.app.ui.media

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

class AndroidVideoMetadataExtractor(private val context: Context) : VideoMetadataExtractor {

    /**
     * Width and height are as shown, so a video recorded in portrait (rotation 90 or 270) has them
     * swapped. A value the video doesn't hold is 0.
     */
    override fun getMetadata(video: Uri): WVideoMetadata {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, video)
            // A value that is missing or not a number reads as 0, so a video without a rotation
            // key counts as unrotated.
            fun read(key: Int) = retriever.extractMetadata(key)?.toLongOrNull() ?: 0L
            val width = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
            val height = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
            // Only 90 and 270 leave a remainder: a 1920x1080 clip at 90 comes back 1080 wide and
            // 1920 high, while 180 keeps the sides.
            val rotated = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) % 180 != 0L
            // Duration is in milliseconds and integer division drops the rest, so 59_999 ms gives
            // 59 seconds.
            return WVideoMetadata(
                uri = video,
                width = if (rotated) height else width,
                height = if (rotated) width else height,
                bitrate = read(MediaMetadataRetriever.METADATA_KEY_BITRATE).toInt(),
                durationSeconds = read(MediaMetadataRetriever.METADATA_KEY_DURATION) / 1_000
            )
        } finally {
            retriever.release()
        }
    }
}
