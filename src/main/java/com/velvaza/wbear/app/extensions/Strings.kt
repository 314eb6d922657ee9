/*
 * Collects distinct web URLs and email addresses from text, using AndroidX autolink patterns
 * compiled once into Kotlin regexes.
 */
package com.velvaza.wbear.app.extensions

import androidx.core.util.PatternsCompat

private val URLS = PatternsCompat.AUTOLINK_WEB_URL.toRegex()
private val EMAILS = PatternsCompat.AUTOLINK_EMAIL_ADDRESS.toRegex()

fun CharSequence.links(): Set<String> {
    return URLS.extractAll(this)
}

fun CharSequence.emails(): Set<String> {
    return EMAILS.extractAll(this)
}

private fun Regex.extractAll(input: CharSequence): Set<String> {
    // Text with no match returns an empty set; toSet drops duplicate matches and keeps first-seen
    // order.
    if (!containsMatchIn(input)) {
        return emptySet()
    }
    return findAll(input)
        .map { it.value }
        .toSet()
}

val String.Companion.Empty: String
    inline get() = ""
