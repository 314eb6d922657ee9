/*
 * Copies text into a SpannableString with one color span covering the whole text, from 0 to
 * length, with no span flags.
 */
package com.velvaza.wbear.app.extensions

import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan

fun CharSequence.tintForeground(color: Int): SpannableString {
    return SpannableString(this).apply {
        setSpan(ForegroundColorSpan(color), 0, length, 0)
    }
}

fun CharSequence.tintBackground(color: Int): SpannableString {
    return SpannableString(this).apply {
        setSpan(BackgroundColorSpan(color), 0, length, 0)
    }
}
