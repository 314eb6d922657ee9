/*
 * Builds a SQLiteProfilesTable for a Kodein binding.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object ProfilesTableFactory : (NoArgBindingKodein) -> SQLiteProfilesTable {
    override fun invoke(singleton: NoArgBindingKodein): SQLiteProfilesTable {
        // The container resolves each of the four arguments from the type of the constructor
        // parameter it fills.
        return SQLiteProfilesTable(
                singleton.kodein.instance(),
                singleton.kodein.instance(),
                singleton.kodein.instance(),
                singleton.kodein.instance())
    }
}
