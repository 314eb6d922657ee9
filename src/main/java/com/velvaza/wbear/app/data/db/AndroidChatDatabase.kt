/*
 * Opens the chat SQLite file through SQLiteOpenHelper and builds its room, participant, message
 * and hashed-media tables when the file is first created. Construction first reads a stored
 * preference value. When that value is missing or below a threshold, construction deletes the
 * database file and the last chat sync date, so the next open starts empty and onCreate rebuilds
 * the tables. Foreign key enforcement is switched on for each connection.
 */
package com.velvaza.wbear.app.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.util.logger.logI

class AndroidChatDatabase(context: Context, preferences: RxPreferences)
    : SQLiteOpenHelper(context, AndroidChatDatabase.NAME, null, AndroidChatDatabase.VERSION) {

    companion object {
        const val NAME = "chat.sqlite"
        const val VERSION = 1

        /**
         * Threshold for the init check: a stored value of null, or anything under 247, triggers
         * the deletion.
         */
        const val DELETE_DB_BEFORE_VERSION_CODE = 247
    }

    /**
     * Runs after the superclass constructor but before any open, since SQLiteOpenHelper opens the
     * file lazily, so deleteDatabase removes the file before this helper uses it.
     */
    init {
        preferences.clearChatDatabaseBeforeVersionCode.source.run {
            val code = get()
            if (code == null || code < DELETE_DB_BEFORE_VERSION_CODE) {
                logI("Deleting chat database...", "Chat")
                // Cleared together with the file, so no stored sync date outlives the rows it went
                // with.
                preferences.chatLastSyncDate.source.delete()
                context.deleteDatabase(AndroidChatDatabase.NAME)
            }

            // Written on every construction; 334 is not below 247, so later constructions skip the
            // deletion unless this value is removed.
            put(334)
        }
    }

    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)
        db.setForeignKeyConstraintsEnabled(true)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Rooms (
                ID TEXT PRIMARY KEY,
                Name TEXT,
                Type INTEGER,
                Privileges INTEGER,
                First_Message_ID TEXT,
                Last_Read_Item_ID TEXT
            );
        """)

        // The composite key lets one participant ID appear once per room; a second row with the
        // same ID and Room_ID pair conflicts.
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Participants (
                ID TEXT,
                Room_ID TEXT,
                Avatar_ID TEXT,
                Name TEXT,
                Joining_Date TEXT,
                Last_Read_Message_ID TEXT,
                Last_Read_Message_Date TEXT,
                Last_Read_Date TEXT,
                Last_Delivered_Message_ID TEXT,
                Last_Delivered_Message_Date TEXT,
                Last_Delivered_Date TEXT,
                Privileges INTEGER,
                PRIMARY KEY (ID, Room_ID)
            );
        """)

        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Messages (
                ID TEXT PRIMARY KEY,
                Room_ID TEXT,
                Sender_ID TEXT,
                Date TEXT,
                Content TEXT,
                Status TEXT
            );
        """)

        // Media for messages.
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Hashed_Media (
                Hash TEXT PRIMARY KEY,
                Media_ID TEXT
            );
        """)

        // Speedup processes.
        db.execSQL("""
            CREATE INDEX IF NOT EXISTS Room_ID_Index
            ON Participants (Room_ID);
        """)

        db.execSQL("""
            CREATE INDEX IF NOT EXISTS Messages_Room_ID_Index
            ON Messages (Room_ID);
        """)

        // Go to the current version of the database.
        onUpgrade(db, 1, 1)
    }

    /**
     * SQLiteOpenHelper calls this only when the file's stored version is below VERSION; with
     * VERSION at 1 the body is empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
