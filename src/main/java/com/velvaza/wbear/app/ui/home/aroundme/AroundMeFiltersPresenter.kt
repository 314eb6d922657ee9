/*
 * Loads the saved filters into the view when the presenter is created, and clears them on reset
 * before navigating back. Errors go to ErrorManager.map, and each subscription is passed to
 * track().
 */
package com.velvaza.wbear.app.ui.home.aroundme

import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.RxPresenter

class AroundMeFiltersPresenter(private val filters: FiltersUseCase) : RxPresenter<AroundMeFiltersView>() {

    override fun onCreate(view: AroundMeFiltersView) {
        super.onCreate(view)
        filters.getFilters().applySchedulers().subscribe(
            { view.showContent(it) },
            { ErrorManager.map(it) }
        ).track()
    }

    fun resetFilters() {
        // The view only navigates back after every delete and clear in the reset Completable
        // finishes without error.
        filters.reset().applySchedulers().subscribe(
            { navigator.goBack() },
            { ErrorManager.map(it) }
        ).track()
    }

}
