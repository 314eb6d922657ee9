/*
 * Supplies the main SQLiteDatabase for a Kodein binding by opening a writable database on a new
 * AndroidDatabase built with two injected arguments.
 */
package com.velvaza.wbear.app.data.db

import android.database.sqlite.SQLiteDatabase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object DatabaseFactory : (NoArgBindingKodein) -> SQLiteDatabase {
    override fun invoke(singleton: NoArgBindingKodein): SQLiteDatabase {
        return AndroidDatabase(singleton.kodein.instance(), singleton.kodein.instance()).writableDatabase
    }
}
