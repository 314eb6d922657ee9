/*
 * Supplies QuickActionsPresenter with the preferences, cache clearing, log-out and the profiles
 * table, all looked up in the Kodein container whenever a presenter is requested.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.ui.home.actions.QuickActionsPresenter
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

internal object QuickActionsPresenterProvider : (NoArgBindingKodein) -> QuickActionsPresenter {
  override fun invoke(binding: NoArgBindingKodein): QuickActionsPresenter {
    // LogOutUseCase has a provider binding in the home module, so each presenter gets its own
    // instance, and the table lookup matches only RxDatabaseTable<WProfile, String> with exactly
    // those type arguments.
    return QuickActionsPresenter(
        preferences = binding.instance<RxPreferences>(),
        clearCache = binding.instance<ClearCacheUseCase>(),
        logOut = binding.instance<LogOutUseCase>(),
        rxProfilesTable = binding.instance<RxDatabaseTable<WProfile, String>>()
    )
  }
}
