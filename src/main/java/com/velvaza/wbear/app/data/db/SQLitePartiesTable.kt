/*
 * Stores party records in a SQLite table keyed by party ID, with an event ID column that
 * findByEvent filters on. toContentValues writes each WParty into one row and readData rebuilds
 * it; optional fields are only put when non-null, leaving their columns null, and readData reads
 * those same columns with the opt helpers so they come back as null. Start and end dates travel as
 * ISO 8601 text through DateParser, while the timezone is kept as its own string beside them.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.PartiesTable
import com.velvaza.wbear.app.extensions.getBoolean
import com.velvaza.wbear.app.extensions.getInt
import com.velvaza.wbear.app.extensions.getString
import com.velvaza.wbear.app.extensions.optDouble
import com.velvaza.wbear.app.extensions.optString
import com.velvaza.wbear.app.ui.home.actions.events.WParty
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

class SQLitePartiesTable(
    db: SQLiteDatabase,
    private val dateParser: DateParser
) : SQLiteDatabaseTable<WParty, String>(db, TABLE_NAME, COLUMN_NAME_ID),
    PartiesTable {
    companion object {
        const val TABLE_NAME = "Parties"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_EVENT_ID = "Event_ID"
        const val COLUMN_NAME_NAME = "Name"
        const val COLUMN_NAME_DESCRIPTION = "Description"
        const val COLUMN_NAME_START_DATE = "Start_Date"
        const val COLUMN_NAME_END_DATE = "End_Date"
        const val COLUMN_NAME_TIMEZONE = "Timezone"
        const val COLUMN_NAME_LATITUDE = "Latitude"
        const val COLUMN_NAME_LONGITUDE = "Longitude"
        const val COLUMN_NAME_VENUE = "Venue"
        const val COLUMN_NAME_ADDRESS = "Address"
        const val COLUMN_NAME_HOTSPOT = "Hotspot"
        const val COLUMN_NAME_ATTENDANTS_COUNT = "Attendants_Count"
        const val COLUMN_NAME_ATTENDING = "Attending"

        /**
         * Latitude, longitude, hotspot and attendants count use the NUMBER type name, which SQLite
         * gives numeric affinity.
         */
        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ID TEXT PRIMARY KEY,
                $COLUMN_NAME_EVENT_ID TEXT,
                $COLUMN_NAME_NAME TEXT,
                $COLUMN_NAME_DESCRIPTION TEXT,
                $COLUMN_NAME_START_DATE TEXT,
                $COLUMN_NAME_END_DATE TEXT,
                $COLUMN_NAME_TIMEZONE TEXT,
                $COLUMN_NAME_LATITUDE NUMBER,
                $COLUMN_NAME_LONGITUDE NUMBER,
                $COLUMN_NAME_VENUE TEXT,
                $COLUMN_NAME_ADDRESS TEXT,
                $COLUMN_NAME_HOTSPOT NUMBER,
                $COLUMN_NAME_ATTENDANTS_COUNT NUMBER,
                $COLUMN_NAME_ATTENDING TEXT
            );
        """
    }

    override fun getDatabaseId(item: WParty): String = item.id

    override fun toContentValues(item: WParty) = ContentValues().apply {
        put(COLUMN_NAME_ID, item.id)
        put(COLUMN_NAME_EVENT_ID, item.eventId)
        put(COLUMN_NAME_NAME, item.name)
        // Description, end date, latitude, longitude and address are the only fields skipped when
        // null.
        item.description?.let { put(COLUMN_NAME_DESCRIPTION, it) }
        put(COLUMN_NAME_START_DATE, dateParser.toIso8601(item.startDate))
        // A party without an end date leaves the column null, and readData maps that back to a
        // null endDate instead of parsing it.
        item.endDate?.let { put(COLUMN_NAME_END_DATE, dateParser.toIso8601(it)) }
        put(COLUMN_NAME_TIMEZONE, item.timezone)
        item.latitude?.let { put(COLUMN_NAME_LATITUDE, it) }
        item.longitude?.let { put(COLUMN_NAME_LONGITUDE, it) }
        put(COLUMN_NAME_VENUE, item.venue)
        item.address?.let { put(COLUMN_NAME_ADDRESS, it) }
        // Hotspot and attending are written with put and read back with getBoolean, so both sides
        // must agree on the stored form.
        put(COLUMN_NAME_HOTSPOT, item.hotspot)
        put(COLUMN_NAME_ATTENDANTS_COUNT, item.attendantsCount)
        put(COLUMN_NAME_ATTENDING, item.attending)
    }

    override fun readData(cursor: Cursor): WParty = WParty(
        id = cursor.getString(COLUMN_NAME_ID),
        eventId = cursor.getString(COLUMN_NAME_EVENT_ID),
        name = cursor.getString(COLUMN_NAME_NAME),
        description = cursor.optString(COLUMN_NAME_DESCRIPTION),
        startDate = dateParser.from(cursor.getString(COLUMN_NAME_START_DATE)),
        endDate = cursor.optString(COLUMN_NAME_END_DATE)?.let { dateParser.from(it) },
        timezone = cursor.getString(COLUMN_NAME_TIMEZONE),
        latitude = cursor.optDouble(COLUMN_NAME_LATITUDE),
        longitude = cursor.optDouble(COLUMN_NAME_LONGITUDE),
        venue = cursor.getString(COLUMN_NAME_VENUE),
        address = cursor.optString(COLUMN_NAME_ADDRESS),
        hotspot = cursor.getBoolean(COLUMN_NAME_HOTSPOT),
        attendantsCount = cursor.getInt(COLUMN_NAME_ATTENDANTS_COUNT),
        attending = cursor.getBoolean(COLUMN_NAME_ATTENDING)
    )

    override fun findByEvent(id: String): List<WParty> {
        // `use` closes the cursor after readValues, including when reading a row throws.
        return rawQuery("SELECT * FROM $TABLE_NAME WHERE $COLUMN_NAME_EVENT_ID=?", arrayOf(id)).use(this::readValues)
    }
}
