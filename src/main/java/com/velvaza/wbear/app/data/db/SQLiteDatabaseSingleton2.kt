/*
 * One more SQLiteDatabase type token, a distinct class over the same type.
 */
package com.velvaza.wbear.app.data.db

import android.database.sqlite.SQLiteDatabase
import com.github.salomonbrys.kodein.TypeReference

class SQLiteDatabaseSingleton2 : TypeReference<SQLiteDatabase>()
