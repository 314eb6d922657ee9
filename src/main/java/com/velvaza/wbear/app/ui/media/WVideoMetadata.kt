/*
 * Immutable holder for a video's URI, dimensions, bitrate and duration in seconds.
 */
package com.velvaza.wbear.app.ui.media

import android.net.Uri

data class WVideoMetadata(val uri: Uri, val width: Int, val height: Int, val bitrate: Int, val durationSeconds: Long)
