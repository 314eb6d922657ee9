/*
 * Builds a VideoPlayerFragment whose arguments carry the media id under the key the fragment
 * reads.
 */
package com.velvaza.wbear.app.ui.home

import android.os.Bundle

fun videoPlayerFragment(mediaId: String): VideoPlayerFragment =
    VideoPlayerFragment().apply {
        arguments = Bundle().apply {
            putString(ARG_MEDIA_ID, mediaId)
        }
    }

private const val ARG_MEDIA_ID = "ARG_MEDIA_ID"
