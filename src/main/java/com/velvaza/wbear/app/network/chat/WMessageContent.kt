/*
 * Represents a message payload as text, image or location; each subclass passes its own
 * WMessageContentType to the superclass constructor, so type always matches the subclass.
 */
package com.velvaza.wbear.app.network.chat

import java.io.File

sealed class WMessageContent(val type: WMessageContentType) {
    data class Text(val text: String) : WMessageContent(WMessageContentType.TEXT)

    data class Image(
        val id: String?,
        val file: File?,
        val hash: String?,
        val width: Int,
        val height: Int
    ) : WMessageContent(WMessageContentType.IMAGE)

    data class Location(
        val latitude: Double,
        val longitude: Double
    ) : WMessageContent(WMessageContentType.LOCATION)
}
