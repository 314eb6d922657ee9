/*
 * Describes chat events as a sealed set of room and message cases, each tied to a room id, so a
 * consumer can route events per room and match every case in a when.
 */
package com.velvaza.wbear.app.network.chat

/**
 * Cases that wrap a room or message take roomId from it; only the cases that hold a bare id
 * override it with their own constructor value.
 */
sealed class WChatEventType(open val roomId: String) {

    data class RoomAdded(val room: WRoom) : WChatEventType(room.id)

    data class RoomChanged(val room: WRoom) : WChatEventType(room.id)

    data class RoomDeleted(override val roomId: String) : WChatEventType(roomId)

    data class RoomRead(
        override val roomId: String,
        val profileId: String
    ) : WChatEventType(roomId)

    data class MessageAdded(val message: WMessage) : WChatEventType(message.roomId)

    data class MessageChanged(val message: WMessage) : WChatEventType(message.roomId)

    data class MessageDeleted(
        override val roomId: String,
        val messageId: String
    ) : WChatEventType(roomId)

    data class MessageSendFailed(val message: WMessage) : WChatEventType(message.roomId)

    data class MessageUploadInProgress(
        val message: WMessage,
        val progress: Int
    ) : WChatEventType(message.roomId)

    data class MessageUploadFinished(
        val message: WMessage,
        val mediaId: String
    ) : WChatEventType(message.roomId)

}
