/*
 * Stores WHashedMedia pairs in the SQLite table "Hashed_Media", mapping each hash, the primary
 * key, to one media ID; the base SQLiteDatabaseTable gets the hash as the key plus the two-column
 * row builder and reader.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.velvaza.wbear.app.data.HashedMediaTable
import com.velvaza.wbear.app.data.WHashedMedia
import com.velvaza.wbear.app.extensions.getString
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

class SQLiteHashedMediaTable(db: SQLiteDatabase) : SQLiteDatabaseTable<WHashedMedia, String>(db, TABLE_NAME, COLUMN_NAME_HASH), HashedMediaTable {

    companion object {
        const val TABLE_NAME = "Hashed_Media"
        const val COLUMN_NAME_HASH = "Hash"
        const val COLUMN_NAME_MEDIA_ID = "Media_ID"

        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_HASH TEXT PRIMARY KEY,
                $COLUMN_NAME_MEDIA_ID TEXT
            );
        """
    }

    /**
     * The hash, not the media ID, is the key, so two hashes may map to the same media ID, but one
     * hash maps to only one row.
     */
    override fun getDatabaseId(item: WHashedMedia): String = item.hash

    override fun toContentValues(item: WHashedMedia) = ContentValues().apply {
        put(COLUMN_NAME_HASH, item.hash)
        put(COLUMN_NAME_MEDIA_ID, item.mediaId)
    }

    override fun readData(cursor: Cursor) = WHashedMedia(
            hash = cursor.getString(COLUMN_NAME_HASH),
            mediaId = cursor.getString(COLUMN_NAME_MEDIA_ID)
    )
}
