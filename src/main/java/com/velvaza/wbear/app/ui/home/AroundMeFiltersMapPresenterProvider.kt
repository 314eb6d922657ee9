/*
 * Kodein creator for AroundMeFiltersMapPresenter: each call resolves FiltersUseCase from the
 * container, and because that type has a provider binding, every map filters presenter gets its
 * own use case.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFiltersMapPresenter
import com.velvaza.wbear.app.ui.home.aroundme.FiltersUseCase

internal object AroundMeFiltersMapPresenterProvider : (NoArgBindingKodein) -> AroundMeFiltersMapPresenter {
  override fun invoke(binding: NoArgBindingKodein): AroundMeFiltersMapPresenter {
    return AroundMeFiltersMapPresenter(filters = binding.instance<FiltersUseCase>())
  }
}
