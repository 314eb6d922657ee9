package com.velvaza.wbear.app.network.chat

enum class WImageSize(val apiValue: String) {

    /**
     * Obtain a thumbnail version
     */
    THUMBNAIL(apiValue = "thumbnail"),

    /**
     * Obtain a square version
     */
    SQUARE(apiValue = "square"),

    /**
     * The wire value differs from the constant name, so build requests from apiValue, not name.
     */
    FULL(apiValue = "fullsize"),

}
