/*
 * Throwable carrying a caller message and optional cause for chat-room parsing.
 */
package com.velvaza.wbear.app.error

class ChatRoomParseError(message: String, cause: Throwable? = null) : Throwable(message, cause)
