/*
 * A Kodein type token whose type argument is SQLiteRoomsTable, kept through subclassing.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference

class SQLiteRoomsTableSingleton : TypeReference<SQLiteRoomsTable>()
