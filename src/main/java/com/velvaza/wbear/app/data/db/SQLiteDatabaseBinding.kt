/*
 * A Kodein type token for the Android SQLiteDatabase type, held by subclassing.
 */
package com.velvaza.wbear.app.data.db

import android.database.sqlite.SQLiteDatabase
import com.github.salomonbrys.kodein.TypeReference

class SQLiteDatabaseBinding : TypeReference<SQLiteDatabase>()
