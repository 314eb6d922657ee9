/*
 * Builds a GetBlockedProfilesUseCase from a ModelParser and a NetworkClient, both resolved as
 * untagged Kodein bindings through the type tokens declared in this package.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.ui.home.actions.GetBlockedProfilesUseCase

internal val GetBlockedProfilesUseCaseProvider = { it: NoArgBindingKodein ->
  GetBlockedProfilesUseCase(it.kodein.Instance(GetBlockedProfilesUseCaseProviderModelParserType(), null), it.kodein.Instance(GetBlockedProfilesUseCaseProviderNetworkClientType(), null))
}
