/*
 * Reads a video Uri's metadata, which the picker uses for its duration limit and compression.
 */
package com.velvaza.wbear.app.ui.media

import android.net.Uri

interface VideoMetadataExtractor {
    fun getMetadata(video: Uri): WVideoMetadata
}
