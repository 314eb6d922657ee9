/*
 * Pairs a media id with a hash string; equality compares both fields.
 */
package com.velvaza.wbear.app.data

data class WHashedMedia(
    val hash: String,
    val mediaId: String,
)
