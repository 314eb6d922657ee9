/*
 * Maps API type strings to media kinds.
 */
package com.velvaza.wbear.app.data

enum class WMediaType(val apiValue: String) {
    IMAGE("Picture"), VIDEO("Video");

    companion object {
        /**
         * Matches case-sensitively; an unmatched string throws NoSuchElementException.
         */
        fun parse(type: String): WMediaType = values().first { it.apiValue == type }
    }
}
