package com.velvaza.wbear.app.data

/**
 * A width and height in pixels.
 */
data class WSize(
    val width: Int,
    val height: Int
)
