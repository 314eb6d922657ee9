/*
 * Constructs a new UpdateProfileUseCase on every call, resolving preferences, model parser,
 * network client and profiles table from the calling Kodein container.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.ui.UpdateProfileUseCase

/**
 * Additional class to assist with [UpdateProfileUseCase] dependency injection
 */
internal object UpdateProfileUseCaseProvider : (NoArgBindingKodein) -> UpdateProfileUseCase {
  override fun invoke(kodein: NoArgBindingKodein): UpdateProfileUseCase {
    // Here preferences come before the model parser, unlike the location provider; arguments are
    // positional, so this order must match the constructor.
    return UpdateProfileUseCase(kodein.kodein.Instance(UpdateProfileRxPreferencesRef(), null),
        kodein.kodein.Instance(UpdateProfileModelParserRef(), null),
        kodein.kodein.Instance(UpdateProfileNetworkClientRef(), null),
        kodein.kodein.Instance(UpdateProfileProfilesTableRef(), null))
  }
}
