/*
 * Holds picture and video publishing capabilities; each section defaults to null, so either may be
 * missing.
 */
package com.velvaza.wbear.app.ui.premium

data class WFeatures(
    val pictures: Pictures? = null,
    val video: Video? = null
) {
    data class Video(val canPublish: Boolean, val maximumDuration: Int)

    data class Pictures(val canPublish: Boolean)
}
