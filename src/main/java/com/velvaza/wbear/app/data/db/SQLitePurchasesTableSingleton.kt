/*
 * A Kodein type token whose type argument is SQLitePurchasesTable, kept through subclassing.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.TypeReference

class SQLitePurchasesTableSingleton : TypeReference<SQLitePurchasesTable>()
