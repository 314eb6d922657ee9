/*
 * Maps API format strings to resource formats.
 */
package com.velvaza.wbear.app.data

enum class WMediaResourceFormat(val format: String) {
    THUMBNAIL("thumbnail"),
    SQUARE("square"),
    FULL_SIZE("fullsize"),
    VIDEO("video");

    companion object {
        /**
         * Matches exactly and case-sensitively; an unknown string makes first throw
         * NoSuchElementException.
         */
        fun parse(format: String): WMediaResourceFormat = values().first { it.format == format }
    }
}
