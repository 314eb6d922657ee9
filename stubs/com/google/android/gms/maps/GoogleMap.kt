/*
 * Stand-in for Google Maps' GoogleMap and its camera, marker and point types (see MapView.kt).
 */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

class GoogleMap internal constructor(private val view: MapView) {
    internal val markers = mutableListOf<Marker>()
    internal var projection = Projection(LatLng(0.0, 0.0), 2f, view.resources.displayMetrics.density)
    private var clickListener: OnMapClickListener? = null

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        clickListener = listener
    }

    fun animateCamera(update: CameraUpdate) {
        // In this stub the camera jumps to the target at once; the real GoogleMap moves it over an
        // animation, so its position reaches the target only later.
        projection = projection.copy(target = update.target, zoom = update.zoom)
        view.invalidate()
    }

    fun addMarker(options: MarkerOptions): Marker? =
        Marker(options.position) { markers.remove(it); view.invalidate() }.also { markers += it; view.invalidate() }

    internal fun click(point: LatLng) {
        clickListener?.onMapClick(point)
    }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }
}

class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate(target, zoom)
}

/** Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom step. */
internal data class Projection(val target: LatLng, val zoom: Float, val density: Float) {
    private val world get() = 256.0 * density * 2.0.pow(zoom.toDouble())

    private fun x(lng: Double) = (lng + 180) / 360 * world
    private fun y(lat: Double) = (0.5 - ln(tan(PI / 4 + Math.toRadians(lat) / 2)) / (2 * PI)) * world

    fun fromScreen(x: Float, y: Float, width: Int, height: Int): LatLng {
        val px = x(target.longitude) + x - width / 2.0
        val py = y(target.latitude) + y - height / 2.0
        val lng = ((px / world * 360 - 180) % 360 + 540) % 360 - 180
        return LatLng(Math.toDegrees(atan(sinh(PI * (1 - 2 * py / world)))), lng)
    }

    fun toScreen(point: LatLng, width: Int, height: Int) =
        (x(point.longitude) - x(target.longitude) + width / 2.0).toFloat() to
            (y(point.latitude) - y(target.latitude) + height / 2.0).toFloat()
}
