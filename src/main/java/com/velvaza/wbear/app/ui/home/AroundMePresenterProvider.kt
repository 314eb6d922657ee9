package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.ui.home.aroundme.FiltersUseCase

internal object AroundMePresenterProvider : (NoArgBindingKodein) -> AroundMePresenter {
  override fun invoke(binding: NoArgBindingKodein): AroundMePresenter {
    // FiltersUseCase and AroundMeUseCase come from this module's provider bindings, so each
    // presenter gets fresh instances of both.
    return AroundMePresenter(
        rxPreferences = binding.instance<RxPreferences>(),
        measureFormatter = binding.instance<MeasureFormatter>(),
        aroundMeUseCase = binding.instance<AroundMeUseCase>(),
        filtersUseCase = binding.instance<FiltersUseCase>(),
        updateGridSpanSteppedUseCase = binding.instance<UpdateGridSpanSteppedUseCase>()
    )
  }
}
