/*
 * Stores chat messages in a SQLite table keyed by message ID, mapping each WMessage to one row and
 * back. toContentValues and readData are the two halves of that mapping, so each column must be
 * read in the same format it was written: dates as ISO 8601 text through DateParser, status by
 * enum name, and content as the string form of ModelParser's serialized value. The room queries
 * all start from findByRoom, and the last-message and unread-count lookups sort or filter that
 * list in memory rather than in SQL.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.MessagesTable
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.extensions.getOrNull
import com.velvaza.wbear.app.extensions.getString
import com.velvaza.wbear.app.network.chat.WMessage
import com.velvaza.wbear.app.network.chat.WMessageStatus
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

class SQLiteMessagesTable(
    db: SQLiteDatabase,
    private val modelParser: ModelParser,
    private val dateParser: DateParser
) : SQLiteDatabaseTable<WMessage, String>(db, TABLE_NAME, COLUMN_NAME_ID),
    MessagesTable {
    companion object {
        const val TABLE_NAME = "Messages"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_ROOM_ID = "Room_ID"
        const val COLUMN_NAME_SENDER_ID = "Sender_ID"
        const val COLUMN_NAME_DATE = "Date"
        const val COLUMN_NAME_CONTENT = "Content"
        const val COLUMN_NAME_STATUS = "Status"

        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ID TEXT PRIMARY KEY,
                $COLUMN_NAME_ROOM_ID TEXT,
                $COLUMN_NAME_SENDER_ID TEXT,
                $COLUMN_NAME_DATE TEXT,
                $COLUMN_NAME_CONTENT TEXT,
                $COLUMN_NAME_STATUS TEXT
            );
        """

        /**
         * Indexes Room_ID because every room query and deleteInRoom filter on that column.
         */
        const val ADD_ROOM_ID_INDEX = """
            CREATE INDEX IF NOT EXISTS Room_ID_Index
            ON $TABLE_NAME ($COLUMN_NAME_ROOM_ID);
        """
    }

    override fun getDatabaseId(item: WMessage): String = item.id
    override fun toContentValues(item: WMessage) = ContentValues().apply {
        put(COLUMN_NAME_ID, item.id)
        put(COLUMN_NAME_ROOM_ID, item.roomId)
        put(COLUMN_NAME_SENDER_ID, item.senderId)
        put(COLUMN_NAME_DATE, dateParser.toIso8601(item.date))
        put(COLUMN_NAME_STATUS, item.status.name)
        put(COLUMN_NAME_CONTENT, modelParser.serializeMessageContent(item.content).toString())
    }

    /**
     * Throws when a row cannot be rebuilt: an unknown status name makes valueOf fail, and content
     * that the parser returns as null raises NoSuchElementException.
     */
    override fun readData(cursor: Cursor): WMessage = WMessage(
        id = cursor.getString(COLUMN_NAME_ID),
        roomId = cursor.getString(COLUMN_NAME_ROOM_ID),
        senderId = cursor.getString(COLUMN_NAME_SENDER_ID),
        status = WMessageStatus.valueOf(cursor.getString(COLUMN_NAME_STATUS)),
        content = modelParser.deserializeMessageContent(cursor.getString(COLUMN_NAME_CONTENT))
            ?: throw NoSuchElementException(),
        date = dateParser.from(cursor.getString(COLUMN_NAME_DATE))
    )

    override fun findByRoom(id: String): List<WMessage> {
        return rawQuery("SELECT * FROM $TABLE_NAME WHERE $COLUMN_NAME_ROOM_ID=?", arrayOf(id)).use {
            readValues(it)
        }
    }

    override fun findLastInRoom(id: String): WMessage? {
        // Sorts ascending by date, so the last element is the newest; an empty room gives null,
        // and for equal dates the stable sort keeps whichever row came later in the query result.
        return findByRoom(id).sortedBy(WMessage::date).lastOrNull()
    }

    override fun getUnreadCountInRoom(id: String, after: String?): Int {
        val messages = findByRoom(id)
        // With no `after`, or when getOrNull finds nothing for it, the count falls back to every
        // message in the room.
        val readMessage = after?.let { getOrNull(it) }
        return readMessage?.let {
            // Only strictly later dates count: with message dates 1, 2, 2, 3 and a read message
            // dated 2, the result is 1.
            messages.filter { message -> message.date > readMessage.date }.count()
        } ?: messages.size
    }

    override fun deleteInRoom(id: String): Boolean {
        return executeSQL("DELETE FROM $TABLE_NAME WHERE $COLUMN_NAME_ROOM_ID=?", arrayOf(id))
    }
}
