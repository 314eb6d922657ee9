/*
 * Stand-in for Google Play services' fused location provider (see LocationServices.kt): the newest last known
 * location of the enabled LocationManager providers, and their updates.
 */
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    /** Null when no enabled provider knows a location. */
    val lastLocation: Task<Location?>
        get() = try {
            Tasks.forResult(manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void?> = try {
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners.put(callback, listener)?.let(manager::removeUpdates)
        manager.getProviders(true).forEach {
            // In this stub request.priority is ignored and every enabled provider is asked, while
            // the fused provider chooses its sources by that priority.
            manager.requestLocationUpdates(it, request.interval, request.smallestDisplacement, listener, looper ?: Looper.getMainLooper())
        }
        Tasks.forResult(null)
    } catch (e: SecurityException) {
        Tasks.forException(e)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let(manager::removeUpdates)
        return Tasks.forResult(null)
    }
}
