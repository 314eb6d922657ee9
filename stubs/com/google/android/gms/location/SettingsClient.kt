/*
 * Stand-in for Google Play services' location settings check (see LocationServices.kt): the settings are satisfied
 * when a LocationManager provider is enabled; otherwise they can't be changed from here (no Play services dialog).
 */
package com.google.android.gms.location

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class SettingsClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        if (manager.getProviders(true).isNotEmpty()) Tasks.forResult(LocationSettingsResponse())
        else Tasks.forException(ApiException(Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)))
}

class LocationSettingsResponse

/** The check here looks at the providers only, so the request's content plays no part. */
class LocationSettingsRequest private constructor() {
    class Builder {
        fun addLocationRequest(request: LocationRequest) = this

        fun build() = LocationSettingsRequest()
    }
}

object LocationSettingsStatusCodes {
    const val SUCCESS = 0
    const val RESOLUTION_REQUIRED = 6
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}
