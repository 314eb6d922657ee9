/*
 * Opens the main app SQLite file and, when the file is first created, builds the tables for
 * profiles, media, albums, activity, events, parties and purchases. Each construction records a
 * fixed value in a preference and deletes a legacy database file by name, leaving the current file
 * untouched. Foreign key enforcement is enabled on each connection before onCreate or onUpgrade
 * runs. Each table is keyed by a single text column, so inserting a row with a duplicate key
 * conflicts.
 */
package com.velvaza.wbear.app.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.velvaza.wbear.app.data.RxPreferences

class AndroidDatabase(context: Context, val preferences: RxPreferences)
    : SQLiteOpenHelper(context, AndroidDatabase.NAME, null, AndroidDatabase.VERSION) {
    companion object {
        /**
         * Older file name, removed in init each time this helper is constructed.
         */
        const val LEGACY_DB_NAME = "db.sqlite"

        const val NAME = "app.sqlite"
        const val VERSION = 1
    }

    init {
        // Written unconditionally and not read here, unlike the chat helper, which compares the
        // stored value before deleting.
        preferences.clearAppDatabaseBeforeVersionCode.source.put(334)
        // Context.deleteDatabase returns false when the file is absent, so repeating this on every
        // construction does not throw.
        context.deleteDatabase(AndroidDatabase.LEGACY_DB_NAME)
    }

    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)
        db.setForeignKeyConstraintsEnabled(true)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Name is NOT NULL, so inserting a profile row without a name fails. Columns typed NUMBER
        // get SQLite's NUMERIC affinity, so their values are stored as integers or reals wherever
        // they convert.
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Profiles (
                ID TEXT PRIMARY KEY,
                Avatar_ID TEXT,
                Name TEXT NOT NULL,
                Description TEXT,
                Distance TEXT,
                Date_Of_Birth TEXT,
                Height REAL,
                Weight REAL,
                Location TEXT,
                About_Me TEXT,
                My_Tags TEXT,
                My_Search TEXT,
                Followers_Count NUMBER,
                Following_Count NUMBER,
                Is_Followed_By_Me NUMBER,
                Is_Favorite NUMBER,
                Last_Active TEXT
            );
        """)

        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Media (
                ID TEXT PRIMARY KEY,
                Profile_ID TEXT,
                Container_ID TEXT,
                Container_Type TEXT,
                Media_Type INTEGER,
                Likes TEXT,
                Number_Of_Likes NUMBER,
                Is_Mine NUMBER,
                Liked_By_Me TEXT,
                Number_Of_Comments NUMBER,
                Comments TEXT,
                Created_At TEXT
            );
        """)

        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Albums (
                ID TEXT PRIMARY KEY,
                Profile_ID TEXT,
                Is_Public INTEGER
            );
        """)

        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Activity (
                ID TEXT PRIMARY KEY,
                Profile_ID TEXT,
                Date TEXT,
                Content_Type TEXT,
                Content_Profile_ID TEXT,
                Content_Media_ID TEXT,
                Content_Album_ID TEXT,
                Content_Comment_ID TEXT
            );
        """)

        // Lite_Events holds a subset of the Events columns; Events adds Description,
        // Notable_Attendants, Web and Tickets_URL.
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Lite_Events (
                ID TEXT PRIMARY KEY,
                Media_ID TEXT,
                Name TEXT,
                Tag TEXT,
                Start_Date TEXT,
                End_Date TEXT,
                Timezone TEXT,
                City TEXT,
                Distance NUMBER,
                Attendants_Count NUMBER,
                Attending NUMBER
            );
        """)

        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Events (
                ID TEXT PRIMARY KEY,
                Media_ID TEXT,
                Name TEXT,
                Description TEXT,
                Tag TEXT,
                Start_Date TEXT,
                End_Date TEXT,
                Timezone TEXT,
                Distance NUMBER,
                City TEXT,
                Attendants_Count NUMBER,
                Attending NUMBER,
                Notable_Attendants TEXT,
                Web TEXT,
                Tickets_URL TEXT
            );
        """)

        // Latitude and Longitude are NUMBER columns, so under NUMERIC affinity a value such as
        // 12.5 is stored as a real and keeps its fraction.
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Parties (
                ID TEXT PRIMARY KEY,
                Event_ID TEXT,
                Name TEXT,
                Description TEXT,
                Start_Date TEXT,
                End_Date TEXT,
                Timezone TEXT,
                Latitude NUMBER,
                Longitude NUMBER,
                Venue TEXT,
                Address TEXT,
                Hotspot NUMBER,
                Attendants_Count NUMBER,
                Attending TEXT
            );
        """)

        // Keyed by Order_ID rather than ID, so each order can be stored only once.
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS Purchases (
                Order_ID TEXT PRIMARY KEY,
                Package_Name TEXT,
                Product_ID TEXT,
                Purchase_Time NUMBER,
                Purchase_Token TEXT,
                Auto_Renewing NUMBER,
                Signature TEXT,
                Original_JSON TEXT,
                MD5 TEXT,
                Status NUMBER
            );
        """)

        // Go to the current version of the database.
        onUpgrade(db, 1, VERSION)
    }

    /**
     * SQLiteOpenHelper calls this only when the file's version is below VERSION; with VERSION at
     * 1, the only call is the explicit one at the end of onCreate.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
