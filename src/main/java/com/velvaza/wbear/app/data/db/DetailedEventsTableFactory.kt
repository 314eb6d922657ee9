/*
 * Builds a SQLiteDetailedEventsTable for a Kodein binding.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object DetailedEventsTableFactory : (NoArgBindingKodein) -> SQLiteDetailedEventsTable {
    override fun invoke(singleton: NoArgBindingKodein): SQLiteDetailedEventsTable {
        // Kodein resolves each of the four arguments from the type of the constructor parameter it
        // fills, so a missing binding fails when this factory runs.
        return SQLiteDetailedEventsTable(
                singleton.kodein.instance(),
                singleton.kodein.instance(),
                singleton.kodein.instance(),
                singleton.kodein.instance())
    }
}
