/*
 * Stand-in for Google Maps' point and marker types (see com/google/android/gms/maps/MapView.kt).
 */
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

class MarkerOptions {
    internal var position = LatLng(0.0, 0.0)

    fun position(point: LatLng) = apply { position = point }
}

class Marker internal constructor(val position: LatLng, private val onRemove: (Marker) -> Unit) {
    fun remove() = onRemove(this)
}
