/*
 * Stores activity events in the Activity table, one row per WActivity, with its polymorphic
 * content flattened into columns. toContentValues writes the id, the owning profile and an ISO
 * 8601 date, then lets serialize add a type tag plus only the columns that content subtype uses.
 * readData reverses this, and readContent rebuilds the subtype by matching the stored tag. The tag
 * is the subtype's simple class name, so writing and reading must agree on those names.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.velvaza.wbear.app.data.ActivityTable
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.WActivity
import com.velvaza.wbear.app.data.WActivityContent
import com.velvaza.wbear.app.extensions.getString
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

/**
 * Rows are keyed by the activity's String id. getDatabaseId returns it, and CREATE_TABLE makes it
 * the primary key.
 */
class SQLiteActivityTable(db: SQLiteDatabase,private val dateParser: DateParser):
    SQLiteDatabaseTable<WActivity, String>(db, TABLE_NAME, COLUMN_NAME_ID), ActivityTable {

    override fun getDatabaseId(item: WActivity): String = item.id

    override fun toContentValues(item: WActivity) = ContentValues().apply {
        put(COLUMN_NAME_ID, item.id)
        put(COLUMN_NAME_PROFILE_ID, item.profileId)
        // Dates are stored as ISO 8601 text and parsed back with the same DateParser, so both
        // directions depend on one format.
        put(COLUMN_NAME_DATE, dateParser.toIso8601(item.date))
        serialize(this, item.content)
    }

    override fun readData(cursor: Cursor) = WActivity(
        cursor.getString(COLUMN_NAME_ID),
        cursor.getString(COLUMN_NAME_PROFILE_ID),
        dateParser.from(cursor.getString(COLUMN_NAME_DATE)),
        readContent(cursor))

    private fun serialize(values: ContentValues, content: WActivityContent) {
        // The tag is the runtime subclass's simple name. Renaming a WActivityContent subclass
        // sends rows written before the rename to the error branch in readContent.
        values.put(COLUMN_NAME_CONTENT_TYPE, content.javaClass.simpleName)
        values.put(COLUMN_NAME_CONTENT_PROFILE_ID, content.profileId)

        // Columns a subtype does not use are not put at all. For example, CommentMedia("p1", "m2",
        // "c3") yields Content_Type "CommentMedia", Content_Profile_ID "p1", Content_Media_ID "m2"
        // and Content_Comment_ID "c3", with no album value.
        when (content) {
            is WActivityContent.LikeMedia -> {
                values.put(COLUMN_NAME_CONTENT_MEDIA_ID, content.mediaId)
            }
            is WActivityContent.CommentMedia -> {
                values.put(COLUMN_NAME_CONTENT_MEDIA_ID, content.mediaId)
                values.put(COLUMN_NAME_CONTENT_COMMENT_ID, content.commentId)
            }
            is WActivityContent.RequestPrivateAlbum -> {
                values.put(COLUMN_NAME_CONTENT_ALBUM_ID, content.albumId)
            }
            is WActivityContent.UnlockPrivateAlbum -> {
                values.put(COLUMN_NAME_CONTENT_ALBUM_ID, content.albumId)
            }
            is WActivityContent.Follow -> {
            }
            is WActivityContent.WatchingProfile -> {
            }
        }
    }

    private fun readContent(cursor: Cursor): WActivityContent {
        val type = cursor.getString(COLUMN_NAME_CONTENT_TYPE)
        val profileId = cursor.getString(COLUMN_NAME_CONTENT_PROFILE_ID)
        // These are lazy so each optional column is read only by the branch whose subtype needs
        // it. Follow and WatchingProfile never read them.
        val mediaId by lazy { cursor.getString(COLUMN_NAME_CONTENT_MEDIA_ID) }
        val albumId by lazy { cursor.getString(COLUMN_NAME_CONTENT_ALBUM_ID) }
        val commentId by lazy { cursor.getString(COLUMN_NAME_CONTENT_COMMENT_ID) }

        // Any tag not matched here throws IllegalStateException through error(), failing the read.
        // A new subtype therefore needs a branch both here and in serialize.
        return when {
            type == WActivityContent.Follow::class.java.simpleName ->
                WActivityContent.Follow(profileId)
            type == WActivityContent.WatchingProfile::class.java.simpleName ->
                WActivityContent.WatchingProfile(profileId)
            type == WActivityContent.LikeMedia::class.java.simpleName ->
                WActivityContent.LikeMedia(profileId, mediaId)
            type == WActivityContent.CommentMedia::class.java.simpleName ->
                WActivityContent.CommentMedia(profileId, mediaId, commentId)
            type == WActivityContent.RequestPrivateAlbum::class.java.simpleName ->
                WActivityContent.RequestPrivateAlbum(profileId, albumId)
            type == WActivityContent.UnlockPrivateAlbum::class.java.simpleName ->
                WActivityContent.UnlockPrivateAlbum(profileId, albumId)
            else ->
                error("Unknown activity content type: $type")
        }
    }

    companion object {
        const val TABLE_NAME = "Activity"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_PROFILE_ID = "Profile_ID"
        const val COLUMN_NAME_DATE = "Date"
        const val COLUMN_NAME_CONTENT_TYPE = "Content_Type"
        const val COLUMN_NAME_CONTENT_PROFILE_ID = "Content_Profile_ID"
        const val COLUMN_NAME_CONTENT_MEDIA_ID = "Content_Media_ID"
        const val COLUMN_NAME_CONTENT_ALBUM_ID = "Content_Album_ID"
        const val COLUMN_NAME_CONTENT_COMMENT_ID = "Content_Comment_ID"

        /**
         * Every content column is plain TEXT with no NOT NULL constraint, which lets rows leave
         * out the columns their subtype does not use.
         */
        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ID TEXT PRIMARY KEY,
                $COLUMN_NAME_PROFILE_ID TEXT,
                $COLUMN_NAME_DATE TEXT,
                $COLUMN_NAME_CONTENT_TYPE TEXT,
                $COLUMN_NAME_CONTENT_PROFILE_ID TEXT,
                $COLUMN_NAME_CONTENT_MEDIA_ID TEXT,
                $COLUMN_NAME_CONTENT_ALBUM_ID TEXT,
                $COLUMN_NAME_CONTENT_COMMENT_ID TEXT
            );
        """
    }
}
