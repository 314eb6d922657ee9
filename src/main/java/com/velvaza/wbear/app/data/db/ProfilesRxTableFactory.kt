/*
 * Gives Kodein a binding for the reactive profiles table by taking the ProfilesTable instance from
 * the container and returning its rx property.
 */
package com.velvaza.wbear.app.data.db

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.ProfilesTable
import com.velvaza.wbear.app.data.WProfile
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

internal object ProfilesRxTableFactory : (NoArgBindingKodein) -> RxDatabaseTable<WProfile, String> {
    override fun invoke(singleton: NoArgBindingKodein): RxDatabaseTable<WProfile, String> {
        // This call only works if a ProfilesTable binding is registered.
        return singleton.kodein.instance<ProfilesTable>().rx
    }
}
