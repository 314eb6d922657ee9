/*
 * Builds a SQLiteMediaTable for a Kodein binding, with each of its three constructor arguments
 * resolved by the container from the parameter type.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object MediaTableFactory : (NoArgBindingKodein) -> SQLiteMediaTable {
    override fun invoke(singleton: NoArgBindingKodein): SQLiteMediaTable {
        return SQLiteMediaTable(
                singleton.kodein.instance(),
                singleton.kodein.instance(),
                singleton.kodein.instance())
    }
}
