/*
 * Empties every table of the app and chat databases, each database inside its own transaction, as
 * two completables that run one after the other.
 */
package com.velvaza.wbear.app.data.db

import android.database.sqlite.SQLiteDatabase

import com.velvaza.wbear.app.data.DeleteDatabaseUseCase
import com.velvaza.wbear.app.extensions.completable

import rx.Completable

class AndroidDeleteDatabaseUseCase(private val db: SQLiteDatabase,
                                   private val chat: SQLiteDatabase) : DeleteDatabaseUseCase {

    /**
     * Completable.concat subscribes to the chat step only after the app step completes; if the app
     * step errors, the chat step does not run.
     */
    override fun delete(): Completable = Completable.concat(
            // PROFILES
            completable {
                this.db.beginTransaction()
                try {
                    // A null where clause deletes all rows, while the tables and their schemas
                    // stay.
                    this.db.delete("Profiles", null, null)
                    this.db.delete("Media", null, null)
                    this.db.delete("Albums", null, null)
                    this.db.delete("Lite_Events", null, null)
                    this.db.delete("Activity", null, null)
                    this.db.delete("Events", null, null)
                    this.db.delete("Parties", null, null)
                    this.db.delete("Purchases", null, null)
                    this.db.setTransactionSuccessful()
                } finally {
                    // If a delete throws before setTransactionSuccessful, endTransaction rolls
                    // back, so the earlier deletes in this batch are undone too.
                    this.db.endTransaction()
                }
            },
            // CHAT
            completable {
                this.chat.beginTransaction()
                try {
                    this.chat.delete("Rooms", null, null)
                    this.chat.delete("Participants", null, null)
                    this.chat.delete("Messages", null, null)
                    this.chat.delete("Hashed_Media", null, null)
                    this.chat.setTransactionSuccessful()
                } finally {
                    this.chat.endTransaction()
                }
            }
    )
}
