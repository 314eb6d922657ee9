/*
 * A Kodein type token whose type argument is SQLiteEventsTable, kept through subclassing.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference

class SQLiteEventsTableSingleton : TypeReference<SQLiteEventsTable>()
