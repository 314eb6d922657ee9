/*
 * Persists the lighter WEvent objects in a separate SQLite table, "Lite_Events", one row per event
 * keyed by ID, by giving the base SQLiteDatabaseTable the key, the row builder and the row reader.
 * Start and end dates round-trip as ISO 8601 text through DateParser, and the attending flag is
 * stored in a numeric column. setAll replaces the table's whole contents with a given collection.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.EventsTable
import com.velvaza.wbear.app.extensions.getBoolean
import com.velvaza.wbear.app.extensions.getInt
import com.velvaza.wbear.app.extensions.getString
import com.velvaza.wbear.app.extensions.optDouble
import com.velvaza.wbear.app.ui.home.actions.events.WEvent
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

class SQLiteEventsTable(db: SQLiteDatabase, private val dateParser: DateParser) : SQLiteDatabaseTable<WEvent, String>(db, TABLE_NAME, COLUMN_NAME_ID), EventsTable {

    companion object {
        const val TABLE_NAME = "Lite_Events"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_MEDIA_ID = "Media_ID"
        const val COLUMN_NAME_NAME = "Name"
        const val COLUMN_NAME_TAG = "Tag"
        const val COLUMN_NAME_START_DATE = "Start_Date"
        const val COLUMN_NAME_END_DATE = "End_Date"
        const val COLUMN_NAME_TIMEZONE = "Timezone"
        const val COLUMN_NAME_DISTANCE = "Distance"
        const val COLUMN_NAME_CITY = "City"
        const val COLUMN_NAME_ATTENDANTS_COUNT = "Attendants_Count"
        const val COLUMN_NAME_ATTENDING = "Attending"

        /**
         * Shares column names with the detailed Events table but is a distinct table; IF NOT
         * EXISTS means column edits here don't reach a table already created.
         */
        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ID TEXT PRIMARY KEY,
                $COLUMN_NAME_MEDIA_ID TEXT,
                $COLUMN_NAME_NAME TEXT,
                $COLUMN_NAME_TAG TEXT,
                $COLUMN_NAME_START_DATE TEXT,
                $COLUMN_NAME_END_DATE TEXT,
                $COLUMN_NAME_TIMEZONE TEXT,
                $COLUMN_NAME_CITY TEXT,
                $COLUMN_NAME_DISTANCE NUMBER,
                $COLUMN_NAME_ATTENDANTS_COUNT NUMBER,
                $COLUMN_NAME_ATTENDING NUMBER
            );
        """
    }


    override fun getDatabaseId(item: WEvent) = item.id

    /**
     * Builds one row per event; unlike the detailed table, distance is put unconditionally and
     * nothing is written to any other table.
     */
    override fun toContentValues(item: WEvent) = ContentValues().apply {
        put(COLUMN_NAME_ID, item.id)
        put(COLUMN_NAME_MEDIA_ID, item.mediaId)
        put(COLUMN_NAME_NAME, item.name)
        put(COLUMN_NAME_TAG, item.tag)
        put(COLUMN_NAME_START_DATE, dateParser.toIso8601(item.startDate))
        put(COLUMN_NAME_END_DATE, dateParser.toIso8601(item.endDate))
        put(COLUMN_NAME_TIMEZONE, item.timezone)
        put(COLUMN_NAME_CITY, item.city)
        put(COLUMN_NAME_DISTANCE, item.distance)
        put(COLUMN_NAME_ATTENDANTS_COUNT, item.attendantsCount)
        put(COLUMN_NAME_ATTENDING, item.attending)
    }

    /**
     * Rebuilds a WEvent from the cursor's current row, reversing toContentValues: dates are parsed
     * with dateParser.from and distance is read with optDouble.
     */
    override fun readData(cursor: Cursor): WEvent {
        val id = cursor.getString(COLUMN_NAME_ID)
        val mediaId = cursor.getString(COLUMN_NAME_MEDIA_ID)
        val name = cursor.getString(COLUMN_NAME_NAME)
        val tag = cursor.getString(COLUMN_NAME_TAG)
        val startDate = cursor.getString(COLUMN_NAME_START_DATE).let { dateParser.from(it) }
        val endDate = cursor.getString(COLUMN_NAME_END_DATE).let { dateParser.from(it) }
        val timezone = cursor.getString(COLUMN_NAME_TIMEZONE)
        val city = cursor.getString(COLUMN_NAME_CITY)
        val distance = cursor.optDouble(COLUMN_NAME_DISTANCE)
        val attendantsCount = cursor.getInt(COLUMN_NAME_ATTENDANTS_COUNT)
        val attending = cursor.getBoolean(COLUMN_NAME_ATTENDING)

        return WEvent(
                id = id,
                mediaId = mediaId,
                name = name,
                tag = tag,
                startDate = startDate,
                endDate = endDate,
                timezone = timezone,
                city = city,
                distance = distance,
                attendantsCount = attendantsCount,
                attending = attending
        )
    }


    /**
     * Deleting before inserting leaves the table holding exactly the given items: with A and B
     * stored, setAll of B and C leaves B and C and removes A, and an empty collection leaves the
     * table empty.
     */
    override fun setAll(items: Collection<WEvent>) {
        deleteAll()
        putAll(items)
    }
}
