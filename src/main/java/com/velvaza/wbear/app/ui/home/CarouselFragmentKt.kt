/*
 * Builds a CarouselFragment whose arguments carry the keys the fragment reads back. When ids is
 * null, ARG_IDS is left out and the fragment loads the album itself.
 */
@file:JvmName("CarouselFragmentKt")

package com.velvaza.wbear.app.ui.home

import android.os.Bundle

internal const val ARG_PROFILE_ID = "ARG_PROFILE_ID"
internal const val ARG_ALBUM_ID = "ARG_ALBUM_ID"
internal const val ARG_PROFILE_NAME = "ARG_PROFILE_NAME"
internal const val ARG_IDS = "ARG_IDS"
internal const val ARG_INITIAL_ID = "ARG_INITIAL_ID"

fun carouselFragment(profileId: String,
                     albumId: String,
                     profileName: String?,
                     ids: Set<String>?,
                     initialId: String
) =
    CarouselFragment().apply {
        arguments = Bundle().apply {
            putString(ARG_PROFILE_ID, profileId)
            putString(ARG_ALBUM_ID, albumId)
            putString(ARG_PROFILE_NAME, profileName)
            // The set is copied into an ArrayList in its iteration order, which becomes the page
            // order.
            ids?.also { putStringArrayList(ARG_IDS, ArrayList(it)) }
            putString(ARG_INITIAL_ID, initialId)
        }
    }
