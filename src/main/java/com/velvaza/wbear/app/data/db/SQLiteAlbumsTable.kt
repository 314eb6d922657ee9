/*
 * Persists WAlbum rows in the Albums table and delegates each album's media to MediaTable. Writing
 * an album also writes its media through mediaTable, and reading an album reloads its media by
 * album id. As a result, medias, mediaIds and numberOfMedia come from the media table, not from
 * album columns.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.velvaza.wbear.app.data.AlbumsTable
import com.velvaza.wbear.app.data.MediaTable
import com.velvaza.wbear.app.data.WAlbum
import com.velvaza.wbear.app.extensions.getBoolean
import com.velvaza.wbear.app.extensions.getString
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

class SQLiteAlbumsTable(db: SQLiteDatabase,private val mediaTable: MediaTable) :
    SQLiteDatabaseTable<WAlbum, String>(db, TABLE_NAME, COLUMN_NAME_ID), AlbumsTable {

    override fun getDatabaseId(item: WAlbum): String = item.id

    override fun toContentValues(item: WAlbum) = ContentValues().apply {
        put(COLUMN_NAME_ID, item.id)
        put(COLUMN_NAME_PROFILE_ID, item.profileId)
        put(COLUMN_NAME_IS_PUBLIC, item.isPublic)
        // Building ContentValues has a side effect: each conversion saves the album's media
        // through mediaTable, separately from the album row.
        mediaTable.putAll(item.medias)
    }

    override fun readData(cursor: Cursor): WAlbum {
        val id = cursor.getString(COLUMN_NAME_ID)
        // One media lookup runs for every album row read, so findByProfile issues one media query
        // per matching album.
        val medias = mediaTable.findByAlbum(id)
        return WAlbum(
            id = id,
            profileId = cursor.getString(COLUMN_NAME_PROFILE_ID),
            isPublic = cursor.getBoolean(COLUMN_NAME_IS_PUBLIC),
            numberOfMedia = medias.size,
            medias = medias,
            mediaIds = medias.map { it.id })
    }

    /**
     * The profile id is bound as a ? argument. use closes the query result once readValues has
     * consumed it.
     */
    override fun findByProfile(id: String): List<WAlbum> =
        rawQuery("SELECT * FROM $TABLE_NAME WHERE $COLUMN_NAME_PROFILE_ID=?", arrayOf(id))
            .use(this::readValues)

    companion object {
        const val TABLE_NAME = "Albums"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_PROFILE_ID = "Profile_ID"
        const val COLUMN_NAME_IS_PUBLIC = "Is_Public"

        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ID TEXT PRIMARY KEY,
                $COLUMN_NAME_PROFILE_ID TEXT,
                $COLUMN_NAME_IS_PUBLIC INTEGER
            );
        """
    }
}
