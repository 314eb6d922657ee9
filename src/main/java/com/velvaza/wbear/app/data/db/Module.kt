package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.velvaza.wbear.app.data.ActivityTable
import com.velvaza.wbear.app.data.WActivity
import com.sellelia.izan.rxtables.core.DatabaseTable
import com.sellelia.izan.rxtables.rx.RxDatabaseTable
import com.sellelia.izan.rxtables.rx.RxDatabaseTableWrapper

/**
 * All chat tables take the instance tagged "CHAT_DB", so they share one database with the delete
 * use case.
 */
val dbModule = Kodein.Module {
    bind<AndroidDeleteDatabaseUseCase>() with singleton {
        AndroidDeleteDatabaseUseCase(
                instance(),
                instance("CHAT_DB")
        )
    }
    // Rooms depend on the participant and message table bindings.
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
                parser = instance(),
                dateParser = instance()
        )
    }

    bind<SQLiteHashedMediaTable>() with singleton {
        SQLiteHashedMediaTable(
                instance("CHAT_DB")
        )
    }

    bind<SQLiteActivityTable>() with singleton {
        SQLiteActivityTable(
                instance(),
                instance()
        )
    }

    // The getter of rx builds a new wrapper on every read, so the singleton keeps one shared
    // wrapper. This resolves the ActivityTable binding, not the SQLiteActivityTable one below.
    bind<RxDatabaseTable<WActivity, String>>() with singleton {
        instance<ActivityTable>().rx
    }

    bind<SQLiteEventsTable>() with singleton {
        SQLiteEventsTable(
                instance(),
                instance()
        )
    }
}

// Wraps a plain table in its reactive counterpart.
val <Data, ID> DatabaseTable<Data, ID>.rx: RxDatabaseTable<Data, ID>
    get() = RxDatabaseTableWrapper<Data, ID>(this)
