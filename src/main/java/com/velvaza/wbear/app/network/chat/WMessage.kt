/*
 * Holds one chat message, linked to its room and sender by id, with status and content.
 */
package com.velvaza.wbear.app.network.chat

import java.util.Date

data class WMessage(
    val id: String,
    val roomId: String,
    val senderId: String,
    val status: WMessageStatus,
    val content: WMessageContent,
    val date: Date
)
