/*
 * Builds a SQLiteAlbumsTable for a Kodein binding, passing two constructor arguments that the
 * container resolves from the parameter types.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object AlbumsTableFactory : (NoArgBindingKodein) -> SQLiteAlbumsTable {
    override fun invoke(singleton: NoArgBindingKodein): SQLiteAlbumsTable {
        return SQLiteAlbumsTable(
                singleton.kodein.instance(),
                singleton.kodein.instance()
        )
    }
}
