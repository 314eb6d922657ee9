/*
 * Builds a WebViewFragment whose arguments hold the URL normalized through safeParseUrl. The title
 * key is written only when a title is given.
 */
package com.velvaza.wbear.app.ui

import android.os.Bundle
import com.velvaza.wbear.app.extensions.safeParseUrl

private const val ARG_URL = "ARG_URL"
private const val ARG_TITLE = "ARG_TITLE"

fun WebViewFragment(url: String, title: CharSequence?) = WebViewFragment().apply {
    arguments = Bundle().apply {
        putString(ARG_URL, safeParseUrl(url).toString())
        if (title != null) {
            putCharSequence(ARG_TITLE, title)
        }
    }
}
