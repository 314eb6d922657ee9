/*
 * Builds an AroundMeFiltersPresenter whenever Kodein asks for one, giving it a FiltersUseCase from
 * the same container, which its provider binding makes a new instance on every call.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFiltersPresenter
import com.velvaza.wbear.app.ui.home.aroundme.FiltersUseCase

internal object AroundMeFiltersPresenterProvider : (NoArgBindingKodein) -> AroundMeFiltersPresenter {
  override fun invoke(binding: NoArgBindingKodein): AroundMeFiltersPresenter {
    return AroundMeFiltersPresenter(filters = binding.instance<FiltersUseCase>())
  }
}
