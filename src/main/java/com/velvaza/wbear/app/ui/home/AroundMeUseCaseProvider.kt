/*
 * Assembles AroundMeUseCase from the preferences, the location controller, the network client and
 * the model parser, all fetched from the Kodein container each time one is requested.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.network.LocationController
import com.velvaza.wbear.app.network.NetworkClient

internal object AroundMeUseCaseProvider : (NoArgBindingKodein) -> AroundMeUseCase {
  override fun invoke(binding: NoArgBindingKodein): AroundMeUseCase {
    // If any of these four types has no binding, instance() throws and no use case is built, so
    // the failure appears when AroundMeUseCase is looked up.
    return AroundMeUseCase(
        preferences = binding.instance<RxPreferences>(),
        locationController = binding.instance<LocationController>(),
        networkClient = binding.instance<NetworkClient>(),
        modelParser = binding.instance<ModelParser>()
    )
  }
}
