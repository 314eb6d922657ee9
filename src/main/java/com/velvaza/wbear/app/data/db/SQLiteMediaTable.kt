/*
 * Persists WMedia items in the SQLite table "Media", keyed by media ID, and adds album lookups and
 * like-flag updates on top of the base SQLiteDatabaseTable. Each item's container is flattened
 * into an ID column and a type column, its media type into the enum ordinal, its comments into
 * ModelParser text and its creation date into ISO 8601 text; readData reverses each step.
 * findByAlbum and findIdsByAlbum filter on the container ID column, while likeMedia and
 * dislikeMedia change one row's Liked_By_Me value in place.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.MediaTable
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WContainer
import com.velvaza.wbear.app.data.WMedia
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.extensions.getBoolean
import com.velvaza.wbear.app.extensions.getInt
import com.velvaza.wbear.app.extensions.getString
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

class SQLiteMediaTable(db: SQLiteDatabase, private val modelParser: ModelParser, private val dateParser: DateParser) : SQLiteDatabaseTable<WMedia, String>(db, TABLE_NAME, COLUMN_NAME_ID), MediaTable {

    companion object {
        const val TABLE_NAME = "Media"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_PROFILE_ID = "Profile_ID"
        const val COLUMN_NAME_CONTAINER_ID = "Container_ID"
        const val COLUMN_NAME_CONTAINER_TYPE = "Container_Type"
        const val COLUMN_NAME_MEDIA_TYPE = "Media_Type"

        const val COLUMN_NAME_LIKES = "Likes"
        const val COLUMN_NAME_NUMBER_OF_LIKES = "Number_Of_Likes"
        const val COLUMN_NAME_IS_MINE = "Is_Mine"
        const val COLUMN_NAME_LIKED_BY_ME = "Liked_By_Me"
        const val COLUMN_NAME_NUMBER_OF_COMMENTS = "Number_Of_Comments"
        const val COLUMN_NAME_COMMENTS = "Comments"
        const val COLUMN_NAME_CREATED_AT = "Created_At"

        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ID TEXT PRIMARY KEY,
                $COLUMN_NAME_PROFILE_ID TEXT,
                $COLUMN_NAME_CONTAINER_ID TEXT,
                $COLUMN_NAME_CONTAINER_TYPE TEXT,
                $COLUMN_NAME_MEDIA_TYPE INTEGER,
                $COLUMN_NAME_LIKES TEXT,
                $COLUMN_NAME_NUMBER_OF_LIKES NUMBER,
                $COLUMN_NAME_IS_MINE NUMBER,
                $COLUMN_NAME_LIKED_BY_ME TEXT,
                $COLUMN_NAME_NUMBER_OF_COMMENTS NUMBER,
                $COLUMN_NAME_COMMENTS TEXT,
                $COLUMN_NAME_CREATED_AT TEXT
            );
        """
    }


    override fun getDatabaseId(item: WMedia) = item.id

    /**
     * The container is stored as its ID and its type.apiValue, and readData rebuilds it by passing
     * both strings to WContainer.
     */
    override fun toContentValues(item: WMedia) = ContentValues().apply {
        put(COLUMN_NAME_ID, item.id)
        put(COLUMN_NAME_PROFILE_ID, item.profileId)
        put(COLUMN_NAME_CONTAINER_ID, item.container.id)
        put(COLUMN_NAME_CONTAINER_TYPE, item.container.type.apiValue)
        // The media type is stored by ordinal, so reordering or inserting WMediaType constants
        // changes the meaning of rows already saved.
        put(COLUMN_NAME_MEDIA_TYPE, item.mediaType.ordinal)
        put(COLUMN_NAME_IS_MINE, item.isMine)
        put(COLUMN_NAME_LIKED_BY_ME, item.likedByMe)
        put(COLUMN_NAME_NUMBER_OF_LIKES, item.numberOfLikes)
        put(COLUMN_NAME_COMMENTS, modelParser.serializeComments(item.comments).toString())
        put(COLUMN_NAME_NUMBER_OF_COMMENTS, item.numberOfComments)
        put(COLUMN_NAME_CREATED_AT, dateParser.toIso8601(item.createdAt))
    }

    override fun readData(cursor: Cursor): WMedia {
        val id = cursor.getString(COLUMN_NAME_ID)
        val profileId = cursor.getString(COLUMN_NAME_PROFILE_ID)
        val container = cursor.let {
            val containerId = cursor.getString(COLUMN_NAME_CONTAINER_ID)
            val containerType = cursor.getString(COLUMN_NAME_CONTAINER_TYPE)
            WContainer(containerId, containerType)
        }

        // Indexes values() with the stored ordinal: a stored 2 yields the third constant, and a
        // number outside the enum's range throws ArrayIndexOutOfBoundsException.
        val mediaType = cursor.getInt(COLUMN_NAME_MEDIA_TYPE).let { WMediaType.values()[it] }
        val isMine = cursor.getBoolean(COLUMN_NAME_IS_MINE)
        val likedByMe = cursor.getBoolean(COLUMN_NAME_LIKED_BY_ME)
        val numberOfLikes = cursor.getInt(COLUMN_NAME_NUMBER_OF_LIKES)

        val comments = cursor.getString(COLUMN_NAME_COMMENTS).let { modelParser.deserializeComments(it) }
        val numberOfComments = cursor.getInt(COLUMN_NAME_NUMBER_OF_COMMENTS)
        // Parsed with the same dateParser that wrote the ISO 8601 text in toContentValues.
        val createdAt = cursor.getString(COLUMN_NAME_CREATED_AT).let { dateParser.from(it) }

        return WMedia(
                id = id,
                profileId = profileId,
                container = container,
                mediaType = mediaType,
                isMine = isMine,
                likedByMe = likedByMe,
                numberOfLikes = numberOfLikes,
                comments = comments,
                numberOfComments = numberOfComments,
                createdAt = createdAt
        )
    }

    /**
     * Matches on the container ID only, whatever the container type; use closes the cursor after
     * readValues has turned its rows into items.
     */
    override fun findByAlbum(id: String): List<WMedia> = rawQuery("""
        SELECT *
        FROM $TABLE_NAME
        WHERE $COLUMN_NAME_CONTAINER_ID = ?
    """.trimIndent(), arrayOf(id)).use { cursor ->
        readValues(cursor)
    }

    override fun findIdsByAlbum(id: String): List<String> = rawQuery("""
        SELECT $COLUMN_NAME_ID
        FROM $TABLE_NAME
        WHERE $COLUMN_NAME_CONTAINER_ID = ?
    """.trimIndent(), arrayOf(id)).use {
        // Sized to the cursor's row count; on an empty result moveToFirst finds no row,
        // isAfterLast is already true, and the empty list is returned.
        val result = ArrayList<String>(it.count)
        it.moveToFirst()
        while (!it.isAfterLast) {
            result += it.getString(COLUMN_NAME_ID)
            it.moveToNext()
        }
        result
    }

    /**
     * Sets only the Liked_By_Me value for the row with this ID; Number_Of_Likes is left unchanged,
     * and an unknown ID updates nothing.
     */
    override fun likeMedia(mediaId: String) = executeSQL("""
        UPDATE $TABLE_NAME
        SET $COLUMN_NAME_LIKED_BY_ME = ?
        WHERE $COLUMN_NAME_ID = ?
    """.trimIndent(), arrayOf(true, mediaId))

    /**
     * Mirror of likeMedia, writing false to the same column.
     */
    override fun dislikeMedia(mediaId: String) = executeSQL("""
        UPDATE $TABLE_NAME
        SET $COLUMN_NAME_LIKED_BY_ME = ?
        WHERE $COLUMN_NAME_ID = ?
    """.trimIndent(), arrayOf(false, mediaId))
}
