/*
 * Connects the map screen to FiltersUseCase. A tapped location is saved first and shown on the
 * view only after the save succeeds. Loading reads the stored filters and shows their location
 * only when one is set. Errors from both chains go to ErrorManager.map, and each subscription is
 * passed to track().
 */
package com.velvaza.wbear.app.ui.home.aroundme

import com.velvaza.wbear.app.data.WLocation
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.RxPresenter

class AroundMeFiltersMapPresenter(private val filters: FiltersUseCase) : RxPresenter<AroundMeFiltersMapView>() {

    fun updateSearchLocation(newLocation: WLocation) {
            filters.updateLocation(newLocation)
                .applySchedulers()
                .subscribe({ view?.setSearchLocation(newLocation) }, { ErrorManager.map(it) })
                .track()
    }

    fun loadSearchLocation() {
            filters.getFilters()
                .map { it.location }
                .applySchedulers()
                .subscribe(
                    { location -> if (location != null) view?.setSearchLocation(location) },
                    { ErrorManager.map(it) }
                )
                .track()
    }

}
