/*
 * A further SQLiteDatabase type token, separate from the other classes naming it.
 */
package com.velvaza.wbear.app.data.db

import android.database.sqlite.SQLiteDatabase
import com.github.salomonbrys.kodein.TypeReference

class SQLiteDatabaseSingleton : TypeReference<SQLiteDatabase>()
