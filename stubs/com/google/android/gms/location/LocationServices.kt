/*
 * Stand-in for Google Play services' fused location provider (play-services-location), which can't do its work
 * here: it needs the Google Play services app, which this machine lacks. These classes carry only the members
 * network/AndroidLocationController calls, and give the location from Android's own LocationManager (the providers
 * the fused provider fuses), so the app's code runs to its result with the location set on the device.
 */
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)

    @JvmStatic
    fun getSettingsClient(context: Context) = SettingsClient(context)
}
