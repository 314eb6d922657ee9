/*
 * Creates an AroundMePresenter from five container lookups, made in the order the named arguments
 * are written.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.ui.home.aroundme.FiltersUseCase

internal object AroundMePresenterProvider : (NoArgBindingKodein) -> AroundMePresenter {
  override fun invoke(binding: NoArgBindingKodein): AroundMePresenter {
    // AroundMeUseCase, FiltersUseCase and UpdateGridSpanSteppedUseCase all have provider bindings
    // in the home module, so this presenter shares none of them with other presenters.
    return AroundMePresenter(
        preferences = binding.instance<RxPreferences>(),
        measures = binding.instance<MeasureFormatter>(),
        aroundMe = binding.instance<AroundMeUseCase>(),
        filters = binding.instance<FiltersUseCase>(),
        updateSpan = binding.instance<UpdateGridSpanSteppedUseCase>()
    )
  }
}
