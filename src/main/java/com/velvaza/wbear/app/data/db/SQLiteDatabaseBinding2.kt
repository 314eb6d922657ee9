/*
 * Another SQLiteDatabase type token, a distinct class with the same type argument.
 */
package com.velvaza.wbear.app.data.db

import android.database.sqlite.SQLiteDatabase
import com.github.salomonbrys.kodein.TypeReference

class SQLiteDatabaseBinding2 : TypeReference<SQLiteDatabase>()
