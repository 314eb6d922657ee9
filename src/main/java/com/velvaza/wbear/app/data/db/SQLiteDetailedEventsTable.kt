/*
 * Persists WDetailedEvent objects in the SQLite table "Events", one row per event keyed by its ID,
 * by giving the base SQLiteDatabaseTable the key, the row builder and the row reader. Dates go
 * through DateParser as ISO 8601 text and notable attendants through ModelParser as serialized
 * text, and both are reversed on read. An event's parties are not columns here: writing a row
 * stores them in PartiesTable, reading a row looks them up there by event ID, and clearing this
 * table also clears that one.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.DetailedEventsTable
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.PartiesTable
import com.velvaza.wbear.app.extensions.getBoolean
import com.velvaza.wbear.app.extensions.getInt
import com.velvaza.wbear.app.extensions.getString
import com.velvaza.wbear.app.extensions.optDouble
import com.velvaza.wbear.app.extensions.optString
import com.velvaza.wbear.app.ui.home.actions.events.WDetailedEvent
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

class SQLiteDetailedEventsTable(db: SQLiteDatabase, private val partiesTable: PartiesTable, private val dateParser: DateParser, private val modelParser: ModelParser) : SQLiteDatabaseTable<WDetailedEvent, String>(db, TABLE_NAME, COLUMN_NAME_ID), DetailedEventsTable {

    companion object {
        const val TABLE_NAME = "Events"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_MEDIA_ID = "Media_ID"
        const val COLUMN_NAME_NAME = "Name"
        const val COLUMN_NAME_DESCRIPTION = "Description"
        const val COLUMN_NAME_TAG = "Tag"
        const val COLUMN_NAME_START_DATE = "Start_Date"
        const val COLUMN_NAME_END_DATE = "End_Date"
        const val COLUMN_NAME_TIMEZONE = "Timezone"
        const val COLUMN_NAME_DISTANCE = "Distance"
        const val COLUMN_NAME_CITY = "City"
        const val COLUMN_NAME_ATTENDANTS_COUNT = "Attendants_Count"
        const val COLUMN_NAME_ATTENDING = "Attending"
        const val COLUMN_NAME_NOTABLE_ATTENDANTS = "Notable_Attendants"
        const val COLUMN_NAME_WEB = "Web"
        const val COLUMN_NAME_TICKETS_URL = "Tickets_URL"

        /**
         * IF NOT EXISTS makes running this on an existing database a no-op, so editing a column
         * here does not change a table already created on a device.
         */
        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ID TEXT PRIMARY KEY,
                $COLUMN_NAME_MEDIA_ID TEXT,
                $COLUMN_NAME_NAME TEXT,
                $COLUMN_NAME_DESCRIPTION TEXT,
                $COLUMN_NAME_TAG TEXT,
                $COLUMN_NAME_START_DATE TEXT,
                $COLUMN_NAME_END_DATE TEXT,
                $COLUMN_NAME_TIMEZONE TEXT,
                $COLUMN_NAME_DISTANCE NUMBER,
                $COLUMN_NAME_CITY TEXT,
                $COLUMN_NAME_ATTENDANTS_COUNT NUMBER,
                $COLUMN_NAME_ATTENDING NUMBER,
                $COLUMN_NAME_NOTABLE_ATTENDANTS TEXT,
                $COLUMN_NAME_WEB TEXT,
                $COLUMN_NAME_TICKETS_URL TEXT
            );
        """
    }


    /**
     * Must agree with the ID column passed to the base constructor as the key.
     */
    override fun getDatabaseId(item: WDetailedEvent) = item.id

    /**
     * Besides building the row, this writes the event's parties into partiesTable, so every call
     * stores them even if the returned row is never inserted.
     */
    override fun toContentValues(item: WDetailedEvent) = ContentValues().apply {
        put(COLUMN_NAME_ID, item.id)
        put(COLUMN_NAME_MEDIA_ID, item.mediaId)
        put(COLUMN_NAME_NAME, item.name)
        put(COLUMN_NAME_DESCRIPTION, item.description)
        put(COLUMN_NAME_TAG, item.tag)
        put(COLUMN_NAME_START_DATE, dateParser.toIso8601(item.startDate))
        put(COLUMN_NAME_END_DATE, dateParser.toIso8601(item.endDate))
        put(COLUMN_NAME_TIMEZONE, item.timezone)
        put(COLUMN_NAME_CITY, item.city)
        // A null distance leaves the key out entirely instead of storing a value; readData reads
        // this column back with optDouble.
        item.distance?.let { put(COLUMN_NAME_DISTANCE, it) }
        put(COLUMN_NAME_ATTENDANTS_COUNT, item.attendantsCount)
        put(COLUMN_NAME_ATTENDING, item.attending)

        // The serialized attendants are kept as their toString text in a TEXT column, and readData
        // hands that text back to deserializeAttendants.
        put(COLUMN_NAME_NOTABLE_ATTENDANTS, modelParser.serializeAttendants(item.notableAttendants).toString())
        put(COLUMN_NAME_WEB, item.web)
        put(COLUMN_NAME_TICKETS_URL, item.ticketsUrl)
        partiesTable.putAll(item.parties)
    }

    /**
     * Rebuilds an event from the cursor's current row; the parties come from a separate query on
     * partiesTable, so each row read costs one extra lookup.
     */
    override fun readData(cursor: Cursor): WDetailedEvent {
        val id = cursor.getString(COLUMN_NAME_ID)
        val mediaId = cursor.getString(COLUMN_NAME_MEDIA_ID)
        val name = cursor.getString(COLUMN_NAME_NAME)
        val description = cursor.getString(COLUMN_NAME_DESCRIPTION)
        val tag = cursor.getString(COLUMN_NAME_TAG)
        // Dates are written as ISO 8601 text by toContentValues and parsed back here with the same
        // dateParser.
        val startDate = cursor.getString(COLUMN_NAME_START_DATE).let { dateParser.from(it) }
        val endDate = cursor.getString(COLUMN_NAME_END_DATE).let { dateParser.from(it) }
        val timezone = cursor.getString(COLUMN_NAME_TIMEZONE)
        val city = cursor.getString(COLUMN_NAME_CITY)
        val distance = cursor.optDouble(COLUMN_NAME_DISTANCE)
        val attendantsCount = cursor.getInt(COLUMN_NAME_ATTENDANTS_COUNT)
        val attending = cursor.getBoolean(COLUMN_NAME_ATTENDING)

        val notableAttendants = cursor.getString(COLUMN_NAME_NOTABLE_ATTENDANTS).let { modelParser.deserializeAttendants(it) }
        val web = cursor.getString(COLUMN_NAME_WEB)
        val ticketsUrl = cursor.optString(COLUMN_NAME_TICKETS_URL)

        val parties = partiesTable.findByEvent(id)


        return WDetailedEvent(
                id = id,
                mediaId = mediaId,
                name = name,
                description = description,
                tag = tag,
                startDate = startDate,
                endDate = endDate,
                timezone = timezone,
                city = city,
                distance = distance,
                attendantsCount = attendantsCount,
                attending = attending,
                notableAttendants = notableAttendants,
                web = web,
                ticketsUrl = ticketsUrl,
                parties = parties,
                false
        )
    }

    /**
     * Because && short-circuits, the parties table is cleared only when clearing this table
     * returned true; the result is true only when both succeed.
     */
    override fun deleteAll() = super.deleteAll() && partiesTable.deleteAll()
}
