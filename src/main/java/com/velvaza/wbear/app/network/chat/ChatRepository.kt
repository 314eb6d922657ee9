/*
 * Wraps the rooms, messages and hashed-media tables in RxJava Single and Completable results,
 * running each table call inside the lambda given to the completable, single or singleOpt helpers.
 * getRoom is the only method that reads two tables, zipping a room with its messages.
 */
package com.velvaza.wbear.app.network.chat

import com.velvaza.wbear.app.data.HashedMediaTable
import com.velvaza.wbear.app.data.MessagesTable
import com.velvaza.wbear.app.data.RoomsTable
import com.velvaza.wbear.app.data.WHashedMedia
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.getOrNull
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.singleOpt
import rx.Single

class ChatRepository(private val rooms: RoomsTable,
                     private val messages: MessagesTable,
                     private val hashes: HashedMediaTable) {

    /*
     ** Rooms.
     */
    fun saveRoom(room: WRoom) = completable { rooms.put(room) }
    fun deleteRoom(id: String) = completable { rooms.delete(id) }
    /**
     * Rooms with the newest last message come first. Rooms whose lastMessage or date is null sort
     * after all dated rooms.
     */
    fun getRooms(): Single<List<WRoom>> = single { rooms.all.sortedByDescending { it.lastMessage?.date } }
    fun getRoom(id: String): Single<WRoom> {
        val room = single { rooms.get(id) }
        val messages = single { this.messages.findByRoom(id) }
        // Both lookups must succeed. The room's messages are replaced by the messages table's list
        // for that room, sorted oldest first.
        return room.zipWith(messages) { r, m ->
            r.copy(messages = m.sortedBy { it.date })
        }
    }
    fun getChatForProfile(id: String) = singleOpt { rooms.findByProfile(id) }

    // Unread count over all rooms.
    fun getGlobalUnreadCount() = single(rooms::getUnreadCount)

    /**
     * Empty when the room is missing, has no messages, or its last message is the one stored as
     * lastReadItemId. This reads the room's own messages, not the messages table.
     */
    fun getLastUnreadMessageInRoom(id: String) = singleOpt {
        val room = rooms.getOrNull(id) ?: return@singleOpt null
        room.messages?.lastOrNull()?.let { msg ->
            if (msg.id != room.lastReadItemId) msg else null
        }
    }

    fun markRoomAsRead(roomId: String, profileId: String) = completable { rooms.markAsRead(roomId, profileId) }

    /*
     ** Messages.
     */
    fun saveMessage(message: WMessage) = completable { messages.put(message) }
    fun deleteMessage(id: String) = completable { messages.delete(id) }
    fun getMessage(id: String) = single { messages.get(id) }

    /*
     ** Hashed media.
     */
    fun findHashedMedia(hash: String) = singleOpt { hashes.getOrNull(hash)?.mediaId }
    fun saveHashedMedia(hashedMedia: WHashedMedia) = completable { hashes.put(hashedMedia) }

    /*
     * Miscellaneous.
     */
    fun deleteEverything() = completable(rooms::deleteAll)
}
