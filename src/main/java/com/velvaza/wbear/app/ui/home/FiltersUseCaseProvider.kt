/*
 * Gives Kodein a FiltersUseCase backed only by RxPreferences, built anew for each Around Me
 * presenter that resolves it.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.ui.home.aroundme.FiltersUseCase

internal object FiltersUseCaseProvider : (NoArgBindingKodein) -> FiltersUseCase {
  override fun invoke(binding: NoArgBindingKodein): FiltersUseCase {
    return FiltersUseCase(preferences = binding.instance<RxPreferences>())
  }
}
