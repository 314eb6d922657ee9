/*
 * Constructs a new UpdateLocationUseCase on every call, resolving its model parser, preferences
 * and network client from the calling Kodein container.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.network.UpdateLocationUseCase

/**
 * Additional class to assist with [UpdateLocationUseCase] dependency injection
 */
internal object UpdateLocationUseCaseProvider : (NoArgBindingKodein) -> UpdateLocationUseCase {
  override fun invoke(kodein: NoArgBindingKodein): UpdateLocationUseCase {
    // Each lookup uses a null tag, and the arguments are positional, so they must follow the
    // constructor's parameter order.
    return UpdateLocationUseCase(kodein.kodein.Instance(UpdateLocationModelParserRef(), null),
        kodein.kodein.Instance(UpdateLocationRxPreferencesRef(), null),
        kodein.kodein.Instance(UpdateLocationNetworkClientRef(), null))
  }
}
