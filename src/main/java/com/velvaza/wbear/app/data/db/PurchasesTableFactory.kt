/*
 * Builds a SQLitePurchasesTable for a Kodein binding, handing it one argument that the container
 * resolves from the constructor's parameter type.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object PurchasesTableFactory : (NoArgBindingKodein) -> SQLitePurchasesTable {
    override fun invoke(singleton: NoArgBindingKodein): SQLitePurchasesTable {
        return SQLitePurchasesTable(singleton.kodein.instance())
    }
}
