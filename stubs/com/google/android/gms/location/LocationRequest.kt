/*
 * Stand-in for Google Play services' location request and callback types (see LocationServices.kt).
 */
package com.google.android.gms.location

import android.location.Location

class LocationRequest {
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY
    var interval: Long = 3_600_000
    var smallestDisplacement: Float = 0f

    companion object {
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
    }
}

open class LocationCallback {
    open fun onLocationResult(result: LocationResult) {}
}

class LocationResult(val locations: List<Location>) {
    val lastLocation: Location? get() = locations.lastOrNull()
}
