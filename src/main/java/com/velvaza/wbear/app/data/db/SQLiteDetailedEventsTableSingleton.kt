/*
 * A Kodein type token whose type argument is SQLiteDetailedEventsTable, kept through subclassing.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference

class SQLiteDetailedEventsTableSingleton : TypeReference<SQLiteDetailedEventsTable>()
