/*
 * Registers Kodein singleton bindings for the chat database and the SQLite table wrappers built on
 * it. Every table wrapper shown here receives the same SQLiteDatabase, tagged "CHAT_DB", which is
 * opened writable from the container's SQLiteOpenHelper the first time something requests it. The
 * DBTables and ProfileDBTables holders are then assembled from those table singletons, with each
 * argument matched by type.
 */
package com.velvaza.wbear.app.data.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.velvaza.wbear.app.data.MediaTable

val dbModule = Kodein.Module {
    bind<SQLiteActivityTable>() with singleton { SQLiteActivityTable(instance("CHAT_DB"), instance()) }
    bind<SQLiteAlbumsTable>() with singleton { SQLiteAlbumsTable(instance("CHAT_DB"), instance()) }
    // This database is bound after the tables that use it. That works because Kodein resolves each
    // instance() call only when a singleton is first built, not in declaration order.
    bind<SQLiteDatabase>("CHAT_DB") with singleton { instance<SQLiteOpenHelper>().writableDatabase }
    bind<SQLiteChatsTable>() with singleton { SQLiteChatsTable(instance("CHAT_DB")) }
    bind<SQLiteMediaTable>() with singleton { SQLiteMediaTable(instance("CHAT_DB")) }
    bind<SQLiteMessagesTable>() with singleton { SQLiteMessagesTable(instance("CHAT_DB"), instance(), instance()) }
    bind<SQLiteMetaTable>() with singleton { SQLiteMetaTable(instance("CHAT_DB")) }
    bind<SQLiteParticipantsTable>() with singleton { SQLiteParticipantsTable(instance("CHAT_DB")) }
    bind<SQLiteConnectionsTable>() with singleton { SQLiteConnectionsTable(instance("CHAT_DB")) }
    bind<SQLiteProfilesTable>() with singleton { SQLiteProfilesTable(instance("CHAT_DB")) }
    bind<SQLiteRadarTable>() with singleton { SQLiteRadarTable(instance("CHAT_DB")) }
    bind<SQLiteRestrictionsTable>() with singleton { SQLiteRestrictionsTable(instance("CHAT_DB")) }
    bind<SQLiteFiltersTable>() with singleton { SQLiteFiltersTable(instance("CHAT_DB")) }
    bind<SQLiteSharingsTable>() with singleton { SQLiteSharingsTable(instance("CHAT_DB")) }
    bind<SQLiteRejectsTable>() with singleton { SQLiteRejectsTable(instance("CHAT_DB")) }
    bind<SQLiteFavoritesTable>() with singleton { SQLiteFavoritesTable(instance("CHAT_DB")) }
    // Each untagged instance() is resolved from the constructor parameter's type, so adding a
    // parameter to DBTables means adding another instance() here.
    bind<DBTables>() with singleton { DBTables(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
    bind<ProfileDBTables>() with singleton { ProfileDBTables(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
    // MediaTable is bound to the existing SQLiteMediaTable singleton rather than to a new object,
    // so SQLiteAlbumsTable writes media through the same instance as everything else that asks for
    // SQLiteMediaTable.
    bind<MediaTable>() with singleton { instance<SQLiteMediaTable>() }
}
