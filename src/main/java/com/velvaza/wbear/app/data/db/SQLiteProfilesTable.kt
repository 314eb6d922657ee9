/*
 * Maps WProfile objects to rows of the Profiles SQLite table and back, on top of the
 * SQLiteDatabaseTable base, which is given the table name and the ID key column. toContentValues
 * flattens a profile: dates become strings through dateParser, and tag lists become text through
 * modelParser. As a side effect it also pushes the profile's albums into albumsTable. readData
 * reverses these conversions and loads the albums again by profile id. The single-column update
 * methods each run one parameterised UPDATE keyed by ID, while addTag and removeTag read, change
 * and rewrite one serialized tag-list column chosen from the WTagType.
 */
package com.velvaza.wbear.app.data.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.velvaza.wbear.app.data.AlbumsTable
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.ProfilesTable
import com.velvaza.wbear.app.data.WAlbum
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.extensions.getBoolean
import com.velvaza.wbear.app.extensions.getString
import com.velvaza.wbear.app.extensions.optDouble
import com.velvaza.wbear.app.extensions.optInt
import com.velvaza.wbear.app.extensions.optString
import com.sellelia.izan.rxtables.sqlite.SQLiteDatabaseTable

import java.util.Date

/**
 * albumsTable holds the albums, which are never stored in this table's rows. modelParser and
 * dateParser define the text formats for tag lists and dates, so every write and read in this
 * class must go through them to stay readable.
 */
class SQLiteProfilesTable(
        db: SQLiteDatabase,
        private val albumsTable: AlbumsTable,
        private val modelParser: ModelParser,
        private val dateParser: DateParser
) : SQLiteDatabaseTable<WProfile, String>(db, TABLE_NAME, COLUMN_NAME_ID), ProfilesTable {

    companion object {
        const val TABLE_NAME = "Profiles"
        const val COLUMN_NAME_ID = "ID"
        const val COLUMN_NAME_AVATAR_ID = "Avatar_ID"
        const val COLUMN_NAME_NAME = "Name"
        const val COLUMN_NAME_DESCRIPTION = "Description"
        const val COLUMN_NAME_DISTANCE = "Distance"
        const val COLUMN_NAME_MY_TAGS = "My_Tags"
        const val COLUMN_NAME_MY_SEARCH = "My_Search"
        const val COLUMN_NAME_HEIGHT = "Height"
        const val COLUMN_NAME_WEIGHT = "Weight"
        const val COLUMN_NAME_DATE_OF_BIRTH = "Date_Of_Birth"
        const val COLUMN_NAME_HOME = "Location"
        const val COLUMN_NAME_ABOUT_ME = "About_Me"
        const val COLUMN_NAME_IS_FOLLOWERS_COUNT = "Followers_Count"
        const val COLUMN_NAME_IS_FOLLOWING_COUNT = "Following_Count"
        const val COLUMN_NAME_IS_FOLLOWED_BY_ME = "Is_Followed_By_Me"
        const val COLUMN_NAME_IS_FAVORITE = "Is_Favorite"
        const val COLUMN_NAME_LAST_ACTIVE = "Last_Active"

        /**
         * ID is the primary key, the value getDatabaseId returns. Name is declared NOT NULL, so an
         * insert without a name is rejected. Tag columns hold serialized list text, date columns
         * hold dateParser strings, and the boolean flags and counts go into NUMBER columns.
         */
        const val CREATE_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_NAME_ID TEXT PRIMARY KEY,
                $COLUMN_NAME_AVATAR_ID TEXT,
                $COLUMN_NAME_NAME TEXT NOT NULL,
                $COLUMN_NAME_DESCRIPTION TEXT,
                $COLUMN_NAME_DISTANCE TEXT,
                $COLUMN_NAME_DATE_OF_BIRTH TEXT,
                $COLUMN_NAME_HEIGHT REAL,
                $COLUMN_NAME_WEIGHT REAL,
                $COLUMN_NAME_HOME TEXT,
                $COLUMN_NAME_ABOUT_ME TEXT,
                $COLUMN_NAME_MY_TAGS TEXT,
                $COLUMN_NAME_MY_SEARCH TEXT,
                $COLUMN_NAME_IS_FOLLOWERS_COUNT NUMBER,
                $COLUMN_NAME_IS_FOLLOWING_COUNT NUMBER,
                $COLUMN_NAME_IS_FOLLOWED_BY_ME NUMBER,
                $COLUMN_NAME_IS_FAVORITE NUMBER,
                $COLUMN_NAME_LAST_ACTIVE TEXT
            );
        """
    }

    /**
     * Returns the value stored in the ID primary key column, the same column passed to the base
     * constructor.
     */
    override fun getDatabaseId(item: WProfile): String = item.id

    /**
     * Builds the row for one profile. Null dates and null tag lists stay null in the row instead
     * of being converted, while non-null ones become dateParser strings and serialized list text.
     * Because albumsTable.putAll runs during this conversion, calling this method writes albums
     * even if the returned values are discarded.
     */
    override fun toContentValues(item: WProfile): ContentValues {
        return ContentValues().apply {
            put(COLUMN_NAME_ID, item.id)
            put(COLUMN_NAME_NAME, item.name)
            put(COLUMN_NAME_AVATAR_ID, item.avatarId)
            put(COLUMN_NAME_DESCRIPTION, item.description)
            put(COLUMN_NAME_DISTANCE, item.distance)
            put(COLUMN_NAME_DATE_OF_BIRTH, item.dateOfBirth?.let { dateParser.toIso8601(it) })
            put(COLUMN_NAME_HEIGHT, item.height)
            put(COLUMN_NAME_WEIGHT, item.weight)
            put(COLUMN_NAME_HOME, item.home)
            put(COLUMN_NAME_ABOUT_ME, item.aboutMe)
            put(COLUMN_NAME_MY_TAGS, item.myTags?.let { serialize(it) })
            put(COLUMN_NAME_MY_SEARCH, item.mySearch?.let { serialize(it) })
            put(COLUMN_NAME_IS_FOLLOWERS_COUNT, item.followersCount)
            put(COLUMN_NAME_IS_FOLLOWING_COUNT, item.followingCount)
            put(COLUMN_NAME_IS_FOLLOWED_BY_ME, item.isFollowedByMe)
            put(COLUMN_NAME_IS_FAVORITE, item.isFavorite)
            put(COLUMN_NAME_LAST_ACTIVE, item.lastActive?.let { dateParser.toIso8601(it) })

            // Albums are stored in their own table
            albumsTable.putAll(item.albums)
        }
    }

    /**
     * Rebuilds a WProfile from the current cursor row by undoing each conversion from
     * toContentValues: date strings go back through dateParser.from and tag text through
     * optStringList. Albums come from a separate albumsTable query per row, keyed by the id read
     * first. Null follower and following counts become 0, and the final constructor argument is
     * always false for rows read here.
     */
    override fun readData(cursor: Cursor): WProfile {
        val id = cursor.getString(COLUMN_NAME_ID)
        val avatarId = cursor.optString(COLUMN_NAME_AVATAR_ID)
        val name = cursor.getString(COLUMN_NAME_NAME)
        val description = cursor.optString(COLUMN_NAME_DESCRIPTION)
        val distance = cursor.optDouble(COLUMN_NAME_DISTANCE)
        val myTags = cursor.optStringList(COLUMN_NAME_MY_TAGS)
        val mySearch = cursor.optStringList(COLUMN_NAME_MY_SEARCH)
        val weight = cursor.optDouble(COLUMN_NAME_WEIGHT)
        val height = cursor.optDouble(COLUMN_NAME_HEIGHT)
        val dateOfBirth = cursor.optString(COLUMN_NAME_DATE_OF_BIRTH)?.let { dateParser.from(it) }
        val home = cursor.optString(COLUMN_NAME_HOME)
        val aboutMe = cursor.optString(COLUMN_NAME_ABOUT_ME)
        val albums: List<WAlbum> = albumsTable.findByProfile(id)
        val followersCount = cursor.optInt(COLUMN_NAME_IS_FOLLOWERS_COUNT) ?: 0
        val followingCount = cursor.optInt(COLUMN_NAME_IS_FOLLOWING_COUNT) ?: 0
        val isFollowedByMe = cursor.getBoolean(COLUMN_NAME_IS_FOLLOWED_BY_ME)
        val isFavorite = cursor.getBoolean(COLUMN_NAME_IS_FAVORITE)
        val lastActive = cursor.optString(COLUMN_NAME_LAST_ACTIVE)?.let { dateParser.from(it) }

        return WProfile(
                id,
                avatarId,
                name,
                description,
                distance,
                myTags,
                mySearch,
                height,
                weight,
                dateOfBirth,
                home,
                aboutMe,
                albums,
                followersCount,
                followingCount,
                isFollowedByMe,
                isFavorite,
                lastActive,
                false
        )
    }

    /**
     * Changes only the followed flag of the row with this id, binding both values as parameters;
     * the Boolean result is whatever executeSQL reports.
     */
    override fun updateFollowed(id: String, isFollowed: Boolean): Boolean {
        return executeSQL("""
            UPDATE $TABLE_NAME
            SET $COLUMN_NAME_IS_FOLLOWED_BY_ME = ?
            WHERE $COLUMN_NAME_ID = ?
        """.trimIndent(),
                arrayOf(isFollowed, id))
    }

    override fun updateFavorite(id: String, isFavorite: Boolean): Boolean {
        return executeSQL("""
            UPDATE $TABLE_NAME
            SET $COLUMN_NAME_IS_FAVORITE = ?
            WHERE $COLUMN_NAME_ID = ?
        """.trimIndent(),
                arrayOf(isFavorite, id))
    }

    override fun updateName(id: String, newName: String): Boolean {
        return executeSQL("""
            UPDATE $TABLE_NAME
            SET $COLUMN_NAME_NAME = ?
            WHERE $COLUMN_NAME_ID = ?
        """.trimIndent(),
                arrayOf(newName, id))
    }

    override fun updateAvatar(id: String, newAvatar: String): Boolean {
        return executeSQL("""
            UPDATE $TABLE_NAME
            SET $COLUMN_NAME_AVATAR_ID = ?
            WHERE $COLUMN_NAME_ID = ?
        """.trimIndent(),
                arrayOf(newAvatar, id))
    }

    override fun updateDescription(id: String, newDescription: String): Boolean {
        return executeSQL("""
            UPDATE $TABLE_NAME
            SET $COLUMN_NAME_DESCRIPTION = ?
            WHERE $COLUMN_NAME_ID = ?
        """.trimIndent(),
                arrayOf(newDescription, id))
    }

    override fun updateHome(id: String, newHome: String): Boolean {
        return executeSQL("""
            UPDATE $TABLE_NAME
            SET $COLUMN_NAME_HOME = ?
            WHERE $COLUMN_NAME_ID = ?
        """.trimIndent(),
                arrayOf(newHome, id))
    }

    override fun updateWeight(id: String, newWeight: Double): Boolean {
        return executeSQL("""
            UPDATE $TABLE_NAME
            SET $COLUMN_NAME_WEIGHT = ?
            WHERE $COLUMN_NAME_ID = ?
        """.trimIndent(),
                arrayOf(newWeight, id))
    }

    override fun updateHeight(id: String, newHeight: Double): Boolean {
        return executeSQL("""
            UPDATE $TABLE_NAME
            SET $COLUMN_NAME_HEIGHT = ?
            WHERE $COLUMN_NAME_ID = ?
        """.trimIndent(),
                arrayOf(newHeight, id))
    }

    /**
     * Stores the date in the same dateParser.toIso8601 form that toContentValues uses, so readData
     * can parse it back with dateParser.from.
     */
    override fun updateDateOfBirth(id: String, newDateOfBirth: Date): Boolean {
        return executeSQL("""
            UPDATE $TABLE_NAME
            SET $COLUMN_NAME_DATE_OF_BIRTH = ?
            WHERE $COLUMN_NAME_ID = ?
        """.trimIndent(),
                arrayOf(dateParser.toIso8601(newDateOfBirth), id))
    }

    override fun updateAboutMe(id: String, newAboutMe: String): Boolean {
        return executeSQL("""
            UPDATE $TABLE_NAME
            SET $COLUMN_NAME_ABOUT_ME = ?
            WHERE $COLUMN_NAME_ID = ?
        """.trimIndent(),
                arrayOf(newAboutMe, id))
    }

    /**
     * Appends a tag to the list column chosen by type. It returns false without writing when no
     * row has this id or the tag is already in the list, and a null column counts as an empty
     * list. Example: stored [a, b] plus c writes [a, b, c], while adding b again returns false.
     * Because the when is exhaustive, a new WTagType value will not compile until it is mapped to
     * a column.
     */
    override fun addTag(id: String, type: WTagType, tag: String): Boolean {
        val columnName = when (type) {
            WTagType.MY_TAGS -> COLUMN_NAME_MY_TAGS
            WTagType.MY_SEARCH -> COLUMN_NAME_MY_SEARCH
        }

        // Nothing is written when the tag is already present
        return rawQuery("""
         SELECT $columnName
         FROM $TABLE_NAME
         WHERE $COLUMN_NAME_ID = ?
      """.trimIndent(),
                arrayOf(id))
                .use { cursor ->
                    if (!cursor.moveToFirst()) null
                    else (cursor.optStringList(columnName) ?: emptyList())
                            .let { if (it.contains(tag)) null else it }
                }
                ?.let { updateTags(id, columnName, it + tag) } ?: false
    }

    /**
     * Removes a tag from the chosen list column, returning false without writing when the row is
     * missing or the tag is absent. List minus drops only the first match, so stored [a, b, a]
     * minus a writes [b, a]. addTag never adds a duplicate, but lists written whole by
     * toContentValues are not checked for them.
     */
    override fun removeTag(id: String, type: WTagType, tag: String): Boolean {
        val columnName = when (type) {
            WTagType.MY_TAGS -> COLUMN_NAME_MY_TAGS
            WTagType.MY_SEARCH -> COLUMN_NAME_MY_SEARCH
        }

        // Nothing is written when the tag is not present
        return rawQuery("""
         SELECT $columnName
         FROM $TABLE_NAME
         WHERE $COLUMN_NAME_ID = ?
      """.trimIndent(),
                arrayOf(id))
                .use { cursor ->
                    if (!cursor.moveToFirst()) null
                    else (cursor.optStringList(columnName) ?: emptyList())
                            .let { if (it.contains(tag)) it else null }
                }
                ?.let { updateTags(id, columnName, it - tag) } ?: false
    }

    /**
     * Replaces the whole tag column with the serialized new list rather than merging into it, so
     * the list computed by addTag or removeTag becomes the stored value as is.
     */
    private fun updateTags(id: String, tagsColumn: String, newTags: List<String>): Boolean {
        return executeSQL("""
         UPDATE $TABLE_NAME
         SET $tagsColumn = ?
         WHERE $COLUMN_NAME_ID = ?
      """.trimIndent(),
                arrayOf(serialize(newTags), id))
    }

    /**
     * Shared by toContentValues and updateTags, so every tag-list write uses the same text that
     * optStringList decodes.
     */
    private fun serialize(tags: List<String>) = modelParser.serializeStringList(tags).toString()

    /**
     * Yields null when optString gives null for the column, and otherwise the list decoded by
     * modelParser from the stored text.
     */
    private fun Cursor.optStringList(columnName: String): List<String>? {
        return optString(columnName)?.let { modelParser.deserializeStringList(it) }
    }
}
