package com.velvaza.wbear.app.ui.home

import android.os.Bundle

private const val ARG_MEDIA_ID = "ARG_MEDIA_ID"
private const val ARG_FROM_CAROUSEL = "ARG_FROM_CAROUSEL"

/**
 * A same-named factory reads like a constructor. Arguments go in the Bundle so they survive
 * fragment recreation.
 */
fun MediaFragment(mediaId: String, fromCarousel: Boolean = false) = MediaFragment().apply {
    arguments = Bundle().apply {
        putString(ARG_MEDIA_ID, mediaId)
        putBoolean(ARG_FROM_CAROUSEL, fromCarousel)
    }
}
