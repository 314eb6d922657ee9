/*
 * Maps the supported MIME types to enum values; parse throws NoSuchElementException for any other
 * string.
 */
package com.velvaza.wbear.app.data

enum class WContentType(val mimeType: String) {
    JPEG("image/jpeg"),
    MP4("video/mp4"),
    ;

    companion object {
        fun parse(mimeType: String) = values().first { it.mimeType == mimeType }
    }
}
