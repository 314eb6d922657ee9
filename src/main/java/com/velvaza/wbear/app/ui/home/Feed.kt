/*
 * Builds a FeedFragment whose argument bundle carries a feed's id, name and type.
 */
package com.velvaza.wbear.app.ui.home

import android.os.Bundle

private const val ARG_ID = "ARG_ID"

private const val ARG_NAME = "ARG_NAME"

private const val ARG_TYPE = "ARG_TYPE"

fun feedFragment(feed: WFeed) = FeedFragment().apply {
  arguments = Bundle().apply {
    putString(ARG_ID, feed.id)
    putString(ARG_NAME, feed.name)
    // The type is stored as its enum ordinal, so reordering the enum changes what saved arguments
    // decode to.
    putInt(ARG_TYPE, feed.type.ordinal)
  }
}
