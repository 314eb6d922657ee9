/*
 * Lets the user pick the Around Me search location on a map. When the map is ready, the fragment
 * stores it, sends each tap to the presenter as a new location, and asks the presenter for the
 * saved location. The presenter answers through setSearchLocation, which moves the camera and a
 * single marker to that point. The map and marker are nullable, and the ?. calls skip the work
 * while they are unset.
 */
package com.velvaza.wbear.app.ui.home.aroundme

import android.os.Bundle
import android.view.View
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WLocation
import com.velvaza.wbear.app.ui.MvpMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class AroundMeFiltersMapFragment : MvpMapFragment<AroundMeFiltersMapPresenter>(), AroundMeFiltersMapView {

    override fun layoutResId() = R.layout.fragment_choose_location

    override fun mapViewId() = R.id.map

    /**
     * The presenter is taken from the injector and bound to this fragment as its view.
     */
    override fun onCreatePresenter() =
        instance<AroundMeFiltersMapPresenter>().apply { onCreate(this@AroundMeFiltersMapFragment) }

    private var map: GoogleMap? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBarTitle = getString(R.string.filtermaintableviewcontroller_searchlabel_label)
    }

    override fun onMapReady(map: GoogleMap) {
        this.map = map
        map.setOnMapClickListener {
            presenter.updateSearchLocation(WLocation(latitude = it.latitude, longitude = it.longitude))
        }
        // Loading starts only after the map is stored and the click listener is set, so the result
        // has a map to draw on.
        presenter.loadSearchLocation()
    }

    private var marker: Marker? = null

    override fun setSearchLocation(it: WLocation) {
        // Drops the previous marker so that at most one marker is shown.
        marker?.remove()
        val loc = LatLng(it.latitude, it.longitude)
        // The camera animates to the point at zoom level 7.
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 7f))
        marker = map?.addMarker(MarkerOptions().position(loc))
    }

}
