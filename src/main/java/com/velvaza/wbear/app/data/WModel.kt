/*
 * Builds WContainer values from API type strings and shrinks WSize values to fit within a bound.
 */
package com.velvaza.wbear.app.data

import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The string is matched against the ALBUM and CHAT apiValue; any other string throws
 * IllegalStateException through error().
 */
fun WContainer(id: String, apiValue: String): WContainer = WContainer(
    id = id,
    type = when (apiValue) {
        WContainer.Type.ALBUM.apiValue -> WContainer.Type.ALBUM
        WContainer.Type.CHAT.apiValue -> WContainer.Type.CHAT
        else -> error("Unrecognized container type")
    }
)

fun WSize.scaledTo(maxSize: Float): WSize {
    val scale = min(maxSize / width, maxSize / height)
    // Never enlarges: 400x200 with maxSize 100 gives scale 0.25 and returns 100x50, while a large
    // enough bound returns this unchanged.
    if (scale >= 1) return this
    return WSize(
        width = (width * scale).roundToInt(),
        height = (height * scale).roundToInt()
    )
}
