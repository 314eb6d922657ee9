/*
 * Builds GetActivityUseCase from the preferences, the model parser, the network client and a typed
 * activity table, each resolved from the Kodein container on every request.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WActivity
import com.velvaza.wbear.app.network.NetworkClient
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

internal object GetActivityUseCaseProvider : (NoArgBindingKodein) -> GetActivityUseCase {
  override fun invoke(binding: NoArgBindingKodein): GetActivityUseCase {
    // The table lookup keys on the full generic type, so only a binding for
    // RxDatabaseTable<WActivity, String> matches; a table with other type arguments is not found.
    return GetActivityUseCase(
        preferences = binding.instance<RxPreferences>(),
        modelParser = binding.instance<ModelParser>(),
        networkClient = binding.instance<NetworkClient>(),
        activityTable = binding.instance<RxDatabaseTable<WActivity, String>>()
    )
  }
}
