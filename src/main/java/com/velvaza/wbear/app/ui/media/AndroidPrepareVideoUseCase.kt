/*
 * Turns a video file into the two resources sent to the network: the video itself and a square
 * JPEG thumbnail of its first frame, written to the video's folder. The retriever is released in
 * finally whether or not a frame is read. If no frame comes back, the call ends with the
 * MEDIA_NOT_AVAILABLE error and returns no resources.
 */
package com.velvaza.wbear.app.ui.media

import android.media.MediaMetadataRetriever
import com.velvaza.wbear.app.config.WConfiguration
import com.velvaza.wbear.app.data.WContentType
import com.velvaza.wbear.app.data.WMediaResource
import com.velvaza.wbear.app.data.WMediaResourceFormat
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.saveTo
import com.velvaza.wbear.app.extensions.squareOfSize
import com.velvaza.wbear.app.extensions.use
import java.io.File

class AndroidPrepareVideoUseCase : PrepareVideoUseCase {

    /**
     * The video as it is (MediaPicker has already compressed it) and a THUMBNAIL JPEG of its first
     * frame, written beside it.
     */
    override fun videoForNetwork(video: File): Array<WMediaResource> {
        // For clip.mp4 the thumbnail is clip_thumbnail.jpg, beside the video.
        val thumbnail = File(video.parentFile, "${video.nameWithoutExtension}_thumbnail.jpg")
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(video.absolutePath)
            // getFrameAtTime returns null when it can't decode a frame at time zero, for example
            // from a damaged file.
            val frame = retriever.getFrameAtTime(0) ?: throw ErrorManager.exception(ErrorManager.Type.MEDIA_NOT_AVAILABLE)
            frame.use {
                squareOfSize(WConfiguration.Image.THUMBNAIL_SIZE).use {
                    saveTo(thumbnail, WConfiguration.Image.COMPRESSION_PERCENTAGE)
                }
            }
        } finally {
            retriever.release()
        }
        return arrayOf(
            WMediaResource(WContentType.MP4, video.absolutePath, WMediaResourceFormat.VIDEO),
            WMediaResource(WContentType.JPEG, thumbnail.absolutePath, WMediaResourceFormat.THUMBNAIL)
        )
    }
}
