package com.velvaza.wbear.app.data

/**
 * A room described with profile dependent fields.
 * Used for both private and group chats.
 */
data class ChatViewModel(
        val roomId: String,
        val profileId: String,
        var name: String,
        val isGroup: Boolean,
        val messages: MutableList<MessageViewModel>,
        var avatarId: String?)
