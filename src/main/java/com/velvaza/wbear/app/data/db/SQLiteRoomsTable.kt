/*
 * Maps WRoom objects to rows of the Rooms table and keeps the participant and message tables in
 * step with them. Writing a room also writes its messages and participants through the injected
 * tables. Reading a row rebuilds the room from those tables: its participants, only its newest
 * message, and an unread count based on the stored last-read id. Deletes cascade to both tables,
 * and marking a room read updates both the room row and the reader's participant row.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.velvaza.wbear.app.data.MessagesTable
import com.velvaza.wbear.app.data.ParticipantsTable
import com.velvaza.wbear.app.data.RoomsTable
import com.velvaza.wbear.app.extensions.getInt
import com.velvaza.wbear.app.extensions.getOrNull
import com.velvaza.wbear.app.extensions.getString
import com.velvaza.wbear.app.extensions.optString
import com.velvaza.wbear.app.network.chat.WParticipant
import com.velvaza.wbear.app.network.chat.WRoom
import com.velvaza.wbear.app.network.chat.WRoomType
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable
import java.util.Date

class SQLiteRoomsTable(db: SQLiteDatabase,
                                private val participantsTable: ParticipantsTable,
                                private val messagesTable: MessagesTable)
    : SQLiteDatabaseTable<WRoom, String>(db, TABLE_NAME, COLUMN_NAME_ID), RoomsTable {

    companion object {
        internal const val TABLE_NAME = "Rooms"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_TYPE = "Type"
        const val COLUMN_NAME_NAME = "Name"
        const val COLUMN_NAME_PRIVILEGES = "Privileges"
        const val COLUMN_NAME_FIRST_MESSAGE_ID = "First_Message_ID"
        const val COLUMN_NAME_LAST_READ_ITEM_ID = "Last_Read_Item_ID"
        /**
         * Type and Privileges hold enum ordinals, so reordering the WRoomType or
         * WParticipant.Privilege constants changes how existing rows are read.
         */
        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ID TEXT PRIMARY KEY,
                $COLUMN_NAME_NAME TEXT,
                $COLUMN_NAME_TYPE INTEGER,
                $COLUMN_NAME_PRIVILEGES INTEGER,
                $COLUMN_NAME_FIRST_MESSAGE_ID TEXT,
                $COLUMN_NAME_LAST_READ_ITEM_ID TEXT
            );
        """
    }

    override fun getDatabaseId(item: WRoom): String {
        return item.id
    }

    /**
     * Each call also writes item.messages and item.participants to their own tables as a side
     * effect.
     */
    override fun toContentValues(item: WRoom) = ContentValues().apply {
        put(COLUMN_NAME_ID, item.id)
        put(COLUMN_NAME_NAME, item.name)
        put(COLUMN_NAME_TYPE, item.type.ordinal)
        put(COLUMN_NAME_PRIVILEGES, item.privileges.ordinal)
        put(COLUMN_NAME_FIRST_MESSAGE_ID, item.firstMessageId)
        put(COLUMN_NAME_LAST_READ_ITEM_ID, item.lastReadItemId)
        messagesTable.putAll(item.messages)
        participantsTable.putAll(item.participants)
    }

    override fun readData(cursor: Cursor): WRoom {
        val roomId = cursor.getString(COLUMN_NAME_ID)
        val lastReadItemId = cursor.optString(COLUMN_NAME_LAST_READ_ITEM_ID)
        val lastMessage = messagesTable.findLastInRoom(roomId)
        val name = cursor.optString(COLUMN_NAME_NAME)
        // The stored ordinal is used as an array index, so a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        val type = WRoomType.values()[cursor.getInt(COLUMN_NAME_TYPE)]
        val participants = participantsTable.findByRoom(roomId)
        // The room carries at most one message, the newest, rather than its whole history.
        val messages = listOfNotNull(lastMessage)
        val privileges = WParticipant.Privilege.values()[cursor.getInt(COLUMN_NAME_PRIVILEGES)]
        val firstMessageId = cursor.optString(COLUMN_NAME_FIRST_MESSAGE_ID)
        val unreadCount = messagesTable.getUnreadCountInRoom(roomId, lastReadItemId)

        return WRoom(roomId, name, type, participants, messages, lastMessage, privileges, firstMessageId, lastReadItemId, unreadCount)
    }

    /**
     * A room with fewer than two stored participant rows is dropped, so a room with one
     * participant never appears here.
     */
    override fun getAll(): List<WRoom> = super.getAll().filter { it.participants.size >= 2 }

    override fun delete(id: String): Boolean {
        // The three deletes run in order and stop at the first one that returns false, so the
        // later tables are cleared only if every earlier step succeeded.
        return executeSQL("DELETE FROM $TABLE_NAME WHERE $COLUMN_NAME_ID=?", arrayOf(id)) &&
                participantsTable.deleteInRoom(id) &&
                messagesTable.deleteInRoom(id)
    }

    override fun deleteAll(): Boolean {
        return super.deleteAll() &&
                participantsTable.deleteAll() &&
                messagesTable.deleteAll()
    }

    override fun findByProfile(id: String): WRoom? {
        return participantsTable.findByProfile(id)?.roomId?.let(this::getOrNull)
    }

    override fun markAsRead(roomId: String, profileId: String): Boolean {
        // A room with no messages cannot be marked read, so this returns false and writes nothing.
        val lastMessage = messagesTable.findLastInRoom(roomId) ?: return false
        if (!executeSQL("""UPDATE $TABLE_NAME
SET $COLUMN_NAME_LAST_READ_ITEM_ID = ?
WHERE $COLUMN_NAME_ID = ?""", arrayOf(lastMessage.id, roomId))) return false

        // Participants are keyed by the pair (profileId, roomId). If none is found, the room's
        // last-read id has already been updated, yet the call returns false.
        val participant = participantsTable.getOrNull(profileId to roomId) ?: return false
        // The reading record stores the message id, the message's own date and the current time of
        // reading.
        val newParticipant = participant.copy(lastReading = WParticipant.ItemInteraction(lastMessage.id, lastMessage.date, Date()))

        return participantsTable.put(newParticipant)
    }

    override fun getUnreadCount(): Int {
        // Counts every row in the table, including rooms that getAll leaves out.
        rawQuery("""SELECT $COLUMN_NAME_ID, $COLUMN_NAME_LAST_READ_ITEM_ID
FROM $TABLE_NAME""", null).use { cursor ->
                return generateSequence { cursor.takeIf { cursor.moveToNext() }?.let {
                    messagesTable.getUnreadCountInRoom(it.getString(COLUMN_NAME_ID), it.optString(COLUMN_NAME_LAST_READ_ITEM_ID))
                } }.sum()
            }
    }
}
