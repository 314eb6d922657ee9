/*
 * Builds a SQLitePartiesTable for a Kodein binding from two container-resolved arguments whose
 * types come from the constructor's parameters.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object PartiesTableFactory : (NoArgBindingKodein) -> SQLitePartiesTable {
    override fun invoke(singleton: NoArgBindingKodein): SQLitePartiesTable {
        return SQLitePartiesTable(
                singleton.kodein.instance(),
                singleton.kodein.instance())
    }
}
