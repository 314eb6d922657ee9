/*
 * Stores chat room participants in a SQLite table whose key is the pair of profile ID and room ID,
 * so one profile can have one row per room. toContentValues flattens each WParticipant into
 * columns, including optional read and delivery interactions of three columns each, and readData
 * rebuilds it, relying on readItemInteraction to turn those column triples back into nullable
 * objects. Dates travel as ISO 8601 text through DateParser and privileges as the enum ordinal.
 * Room lookups and deletes filter on Room_ID, while findByProfile searches by profile ID across
 * all rooms.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.ParticipantsTable
import com.velvaza.wbear.app.extensions.getInt
import com.velvaza.wbear.app.extensions.getString
import com.velvaza.wbear.app.extensions.optString
import com.velvaza.wbear.app.network.chat.WParticipant
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

class SQLiteParticipantsTable(
    db: SQLiteDatabase,
    private val dateParser: DateParser
) : SQLiteDatabaseTable<WParticipant, Pair<String, String>>(
    db,
    TABLE_NAME,
    arrayOf(COLUMN_NAME_ID, COLUMN_NAME_ROOM_ID)
), ParticipantsTable {
    companion object {
        const val TABLE_NAME = "Participants"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_ROOM_ID = "Room_ID"
        const val COLUMN_NAME_AVATAR_ID = "Avatar_ID"
        const val COLUMN_NAME_NAME = "Name"
        const val COLUMN_NAME_JOINING_DATE = "Joining_Date"
        const val COLUMN_NAME_LAST_READ_MESSAGE_ID = "Last_Read_Message_ID"
        const val COLUMN_NAME_LAST_READ_MESSAGE_DATE = "Last_Read_Message_Date"
        const val COLUMN_NAME_LAST_READ_DATE = "Last_Read_Date"
        const val COLUMN_NAME_LAST_DELIVERED_MESSAGE_ID = "Last_Delivered_Message_ID"
        const val COLUMN_NAME_LAST_DELIVERED_MESSAGE_DATE = "Last_Delivered_Message_Date"
        const val COLUMN_NAME_LAST_DELIVERED_DATE = "Last_Delivered_Date"
        const val COLUMN_NAME_PRIVILEGES = "Privileges"

        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ID TEXT,
                $COLUMN_NAME_ROOM_ID TEXT,
                $COLUMN_NAME_AVATAR_ID TEXT,
                $COLUMN_NAME_NAME TEXT,
                $COLUMN_NAME_JOINING_DATE TEXT,
                $COLUMN_NAME_LAST_READ_MESSAGE_ID TEXT,
                $COLUMN_NAME_LAST_READ_MESSAGE_DATE TEXT,
                $COLUMN_NAME_LAST_READ_DATE TEXT,
                $COLUMN_NAME_LAST_DELIVERED_MESSAGE_ID TEXT,
                $COLUMN_NAME_LAST_DELIVERED_MESSAGE_DATE TEXT,
                $COLUMN_NAME_LAST_DELIVERED_DATE TEXT,
                $COLUMN_NAME_PRIVILEGES INTEGER,
                PRIMARY KEY ($COLUMN_NAME_ID, $COLUMN_NAME_ROOM_ID)
            );
        """

        const val ADD_ROOM_ID_INDEX = """
            CREATE INDEX IF NOT EXISTS Room_ID_Index
            ON $TABLE_NAME ($COLUMN_NAME_ROOM_ID);
        """
    }

    /**
     * Flattens the key to [profile ID, room ID], the same order as the key columns passed to the
     * superclass, so each value lines up with its column.
     */
    override fun toDatabaseArgs(id: Pair<String, String>): Array<String> = id.toList().toTypedArray()
    override fun getDatabaseId(item: WParticipant): Pair<String, String> = item.id to item.roomId

    override fun toContentValues(item: WParticipant) = ContentValues().apply {
        put(COLUMN_NAME_ID, item.id)
        put(COLUMN_NAME_ROOM_ID, item.roomId)
        put(COLUMN_NAME_AVATAR_ID, item.avatarId)
        put(COLUMN_NAME_NAME, item.name)
        put(COLUMN_NAME_JOINING_DATE, dateParser.toIso8601(item.joiningDate))
        // A null interaction adds none of its three columns, which readItemInteraction then reads
        // back as null.
        item.lastReading?.let {
            put(COLUMN_NAME_LAST_READ_MESSAGE_ID, it.itemId)
            put(COLUMN_NAME_LAST_READ_MESSAGE_DATE, dateParser.toIso8601(it.itemDate))
            put(COLUMN_NAME_LAST_READ_DATE, dateParser.toIso8601(it.interactionDate))
        }
        item.lastDelivery?.let {
            put(COLUMN_NAME_LAST_DELIVERED_MESSAGE_ID, it.itemId)
            put(COLUMN_NAME_LAST_DELIVERED_MESSAGE_DATE, dateParser.toIso8601(it.itemDate))
            put(COLUMN_NAME_LAST_DELIVERED_DATE, dateParser.toIso8601(it.interactionDate))
        }
        // Stored by ordinal, so reordering or inserting Privilege values changes what existing
        // rows mean; an ordinal past the end makes readData throw when indexing values().
        put(COLUMN_NAME_PRIVILEGES, item.privileges.ordinal)
    }

    override fun readData(cursor: Cursor): WParticipant = WParticipant(
        id = cursor.getString(COLUMN_NAME_ID),
        roomId = cursor.getString(COLUMN_NAME_ROOM_ID),
        avatarId = cursor.optString(COLUMN_NAME_AVATAR_ID),
        name = cursor.getString(COLUMN_NAME_NAME),
        joiningDate = dateParser.from(cursor.getString(COLUMN_NAME_JOINING_DATE)),
        lastReading = readItemInteraction(
            cursor,
            COLUMN_NAME_LAST_READ_MESSAGE_ID,
            COLUMN_NAME_LAST_READ_MESSAGE_DATE,
            COLUMN_NAME_LAST_READ_DATE
        ),
        lastDelivery = readItemInteraction(
            cursor,
            COLUMN_NAME_LAST_DELIVERED_MESSAGE_ID,
            COLUMN_NAME_LAST_DELIVERED_MESSAGE_DATE,
            COLUMN_NAME_LAST_DELIVERED_DATE
        ),
        privileges = WParticipant.Privilege.values()[cursor.getInt(COLUMN_NAME_PRIVILEGES)]
    )

    // Yields an interaction only when all three of its columns are set.
    private fun readItemInteraction(
        cursor: Cursor,
        itemIdColumnName: String,
        itemDateColumnName: String,
        dateColumnName: String
    ): WParticipant.ItemInteraction? {
        val itemId = cursor.optString(itemIdColumnName)
        val itemDate = cursor.optString(itemDateColumnName)
        val interactionDate = cursor.optString(dateColumnName)
        return if (itemId != null && itemDate != null && interactionDate != null) {
            WParticipant.ItemInteraction(
                itemId,
                dateParser.from(itemDate),
                dateParser.from(interactionDate)
            )
        } else {
            null
        }
    }

    override fun findByRoom(id: String): List<WParticipant> {
        // `use` closes the cursor once readValues has built the list, even if reading a row
        // throws.
        return rawQuery("SELECT * FROM $TABLE_NAME WHERE $COLUMN_NAME_ROOM_ID=?", arrayOf(id)).use {
            readValues(it)
        }
    }

    override fun findByProfile(id: String): WParticipant? {
        // Matches on the profile ID alone, so a profile that belongs to two rooms returns two
        // rows.
        val values = rawQuery("SELECT * FROM $TABLE_NAME WHERE $COLUMN_NAME_ID=?", arrayOf(id))
        // Positions the cursor on the first row, which readData reads from.
        values.moveToFirst()
        // Only a single match yields a participant; zero or several rows give null, and the cursor
        // is closed on both paths.
        return if (values.count == 1) values.use { readData(it) } else {
            values.close()
            null
        }
    }

    override fun deleteInRoom(id: String): Boolean {
        // Removes every participant row for the room in one statement; the returned Boolean comes
        // from executeSQL.
        return executeSQL("DELETE FROM $TABLE_NAME WHERE $COLUMN_NAME_ROOM_ID=?", arrayOf(id))
    }
}
