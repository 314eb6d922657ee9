package com.velvaza.wbear.app.network.chat

/**
 * A type of a chat room.
 *
 */
enum class WRoomType {
    /**
     * A group chat with an optional name.
     */
    GROUP,

    /**
     * A conversation between two participants.
     */
    CONVERSATION
}
