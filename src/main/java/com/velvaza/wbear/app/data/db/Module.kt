/*
 * Declares the Kodein bindings for the app's local storage. It binds two SQLite database handles,
 * one untagged and one tagged CHAT_DB. Each table implementation is then bound as a singleton
 * built from those handles, followed by interface aliases and reactive wrappers over the same
 * singletons. Kodein creates a singleton when it is first retrieved, so the order of bindings in
 * this block does not matter and a binding may ask for one declared further down. Tables that live
 * in the chat store request the tagged database explicitly, while untagged instance() calls
 * resolve the untagged binding of the parameter's type.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import android.database.sqlite.SQLiteDatabase
import com.velvaza.wbear.app.data.ActivityTable
import com.velvaza.wbear.app.data.AlbumsTable
import com.velvaza.wbear.app.data.DeleteDatabaseUseCase
import com.velvaza.wbear.app.data.DetailedEventsTable
import com.velvaza.wbear.app.data.EventsTable
import com.velvaza.wbear.app.data.HashedMediaTable
import com.velvaza.wbear.app.data.MediaTable
import com.velvaza.wbear.app.data.MessagesTable
import com.velvaza.wbear.app.data.ParticipantsTable
import com.velvaza.wbear.app.data.PartiesTable
import com.velvaza.wbear.app.data.ProfilesTable
import com.velvaza.wbear.app.data.PurchasesTable
import com.velvaza.wbear.app.data.RoomsTable
import com.velvaza.wbear.app.data.WActivity
import com.velvaza.wbear.app.data.WAlbum
import com.velvaza.wbear.app.data.WMedia
import com.velvaza.wbear.app.data.WProfile
import com.sellelia.izan.rxtables.core.DatabaseTable
import com.sellelia.izan.rxtables.rx.RxDatabaseTable
import com.sellelia.izan.rxtables.rx.RxDatabaseTableWrapper

val dbModule = Kodein.Module {
    // Untagged binding: any instance() of SQLiteDatabase without a tag resolves to this handle, so
    // only the CHAT_DB tag on the next line keeps the two stores apart.
    bind<SQLiteDatabase>() with singleton(DatabaseFactory)
    bind<SQLiteDatabase>("CHAT_DB") with singleton(ChatDatabaseFactory)

    bind<AndroidDeleteDatabaseUseCase>() with singleton {
        // Arguments are positional: the untagged database goes first and the chat database second,
        // so swapping them changes which store each constructor parameter receives.
        AndroidDeleteDatabaseUseCase(
                instance(),
                instance("CHAT_DB")
        )
    }
    // Built on the chat database; its two table dependencies are looked up by their parameter
    // types, so bindings for those types must exist in this module or in one loaded with it.
    bind<SQLiteRoomsTable>() with singleton {
        SQLiteRoomsTable(
                db = instance("CHAT_DB"),
                participantsTable = instance(),
                messagesTable = instance()
        )
    }

    bind<SQLiteParticipantsTable>() with singleton {
        SQLiteParticipantsTable(
                instance("CHAT_DB"),
                instance()
        )
    }

    bind<SQLiteMessagesTable>() with singleton {
        SQLiteMessagesTable(
                db = instance("CHAT_DB"),
                modelParser = instance(),
                dateParser = instance()
        )
    }

    bind<SQLiteHashedMediaTable>() with singleton {
        SQLiteHashedMediaTable(
                instance("CHAT_DB")
        )
    }

    // No tag is passed here, so a database parameter of this constructor receives the untagged
    // database rather than CHAT_DB.
    bind<SQLiteActivityTable>() with singleton {
        SQLiteActivityTable(
                instance(),
                instance()
        )
    }

    // The rx getter creates a new wrapper on every call; binding it as a singleton keeps one
    // wrapper around the single ActivityTable, which is reached through the provider alias below.
    bind<RxDatabaseTable<WActivity, String>>() with singleton {
        instance<ActivityTable>().rx
    }

    bind<SQLiteEventsTable>() with singleton {
        SQLiteEventsTable(
                instance(),
                instance()
        )
    }

    // These tables are built by factory objects; under singleton scope each factory runs once, on
    // first retrieval.
    bind<SQLiteAlbumsTable>() with singleton(AlbumsTableFactory)
    bind<SQLiteMediaTable>() with singleton(MediaTableFactory)
    bind<SQLiteProfilesTable>() with singleton(ProfilesTableFactory)
    bind<SQLitePurchasesTable>() with singleton(PurchasesTableFactory)
    bind<SQLitePartiesTable>() with singleton(PartiesTableFactory)
    bind<SQLiteDetailedEventsTable>() with singleton(DetailedEventsTableFactory)

    // Each table is also bound under the interface its users look up; both give the same
    // singleton.
    bind<DeleteDatabaseUseCase>() with provider { instance<AndroidDeleteDatabaseUseCase>() }
    bind<RoomsTable>() with provider { instance<SQLiteRoomsTable>() }
    bind<ParticipantsTable>() with provider { instance<SQLiteParticipantsTable>() }
    bind<MessagesTable>() with provider { instance<SQLiteMessagesTable>() }
    bind<HashedMediaTable>() with provider { instance<SQLiteHashedMediaTable>() }
    bind<ActivityTable>() with provider { instance<SQLiteActivityTable>() }
    bind<EventsTable>() with provider { instance<SQLiteEventsTable>() }
    bind<AlbumsTable>() with provider { instance<SQLiteAlbumsTable>() }
    bind<MediaTable>() with provider { instance<SQLiteMediaTable>() }
    bind<ProfilesTable>() with provider { instance<SQLiteProfilesTable>() }
    bind<PurchasesTable>() with provider { instance<SQLitePurchasesTable>() }
    bind<PartiesTable>() with provider { instance<SQLitePartiesTable>() }
    bind<DetailedEventsTable>() with provider { instance<SQLiteDetailedEventsTable>() }

    // The reactive tables for albums, media and profiles come from their own factories and are
    // held as singletons, like the activity wrapper above.
    bind<RxDatabaseTable<WAlbum, String>>() with singleton(AlbumsRxTableFactory)
    bind<RxDatabaseTable<WMedia, String>>() with singleton(WMediaRxTableFactory)
    bind<RxDatabaseTable<WProfile, String>>() with singleton(ProfilesRxTableFactory)
}

// Wraps a plain table in its reactive counterpart.
val <Data, ID> DatabaseTable<Data, ID>.rx: RxDatabaseTable<Data, ID>
    get() = RxDatabaseTableWrapper<Data, ID>(this)
