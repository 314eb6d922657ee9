/*
 * Maps each content kind to the string apiValue, which equals the constant's own name.
 */
package com.velvaza.wbear.app.network.chat

enum class WMessageContentType(val apiValue: String) {
    TEXT("TEXT"),
    IMAGE("IMAGE"),
    LOCATION("LOCATION"),
}
