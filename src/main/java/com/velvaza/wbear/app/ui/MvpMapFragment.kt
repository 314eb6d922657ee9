/*
 * Base for fragments that host a MapView. It finds the view after the layout is created, passes
 * each lifecycle call to both the MapView and the presenter, and hands the loaded map to the
 * subclass. Start and resume are passed on after super, while pause, stop and destroy are passed
 * on before super.
 */
package com.velvaza.wbear.app.ui

import android.os.Bundle
import android.view.View
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.mvp.Presenter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView

abstract class MvpMapFragment<P : Presenter<*>> : MvpFragment<P>() {

    abstract fun mapViewId(): Int

    abstract fun onMapReady(map: GoogleMap)

    private var mapView: MapView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(mapViewId())
        mapView?.onCreate(savedInstanceState)
        // The map arrives later, asynchronously, through the subclass's onMapReady.
        mapView?.getMapAsync(::onMapReady)
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        presenter.onResume()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
        presenter.onStart()
    }

    override fun onPause() {
        mapView?.onPause()
        presenter.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        presenter.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        // Set to null so that any onLowMemory or save calls after teardown skip the map.
        mapView = null
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

}
