package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider
import com.velvaza.wbear.app.ui.home.actions.QuickActionsPresenter
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFiltersMapPresenter
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFiltersPresenter
import com.velvaza.wbear.app.ui.home.aroundme.FiltersUseCase

/**
 * Each binding is a provider, so Kodein calls the factory object anew on every retrieval; nothing
 * here is cached or shared.
 */
val homeModule = Kodein.Module {

  bind<GetActivityUseCase>() with provider(GetActivityUseCaseProvider)

  // ----------------- Around Me -------------------------
  bind<AroundMeUseCase>() with provider(AroundMeUseCaseProvider)

  // The filter presenters each get their own FiltersUseCase instance.
  bind<FiltersUseCase>() with provider(FiltersUseCaseProvider)

  bind<AroundMePresenter>() with provider(AroundMePresenterProvider)

  bind<AroundMeFiltersPresenter>() with provider(AroundMeFiltersPresenterProvider)

  bind<AroundMeFiltersMapPresenter>() with provider(AroundMeFiltersMapPresenterProvider)

  bind<QuickActionsPresenter>() with provider(QuickActionsPresenterProvider)

}
