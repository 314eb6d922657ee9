/*
 * Declares the contract the map presenter uses to display a search location.
 */
package com.velvaza.wbear.app.ui.home.aroundme

import com.velvaza.wbear.app.data.WLocation

interface AroundMeFiltersMapView {

    fun setSearchLocation(it: WLocation)

}
