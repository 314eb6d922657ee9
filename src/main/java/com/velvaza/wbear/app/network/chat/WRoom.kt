package com.velvaza.wbear.app.network.chat

/**
 * A chat room of conversation between two participants or a group chat.
 */
data class WRoom(
    val id: String,
    val name: String?,
    val type: WRoomType,
    val participants: List<WParticipant>,
    val messages: List<WMessage>,
    val lastMessage: WMessage?,
    val privileges: WParticipant.Privilege,
    val firstMessageId: String?,
    val lastReadItemId: String?,
    val unreadCount: Int
)
