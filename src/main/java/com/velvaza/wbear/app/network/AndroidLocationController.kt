/*
 * Obtains the device location through Google Play location services and passes it on to the rest
 * of the app. lastKnownLocation first asks for the coarse location permission, then checks
 * location settings. If that check succeeds, periodic updates start on a shared callback. It then
 * reads the last known fix, falling back to the location saved in preferences. The callback
 * accepts at most one fix per five minutes, broadcasts each accepted fix as a global event and
 * sends it to the update use case; stop() clears those subscriptions and removes the location
 * updates.
 */
package com.velvaza.wbear.app.network

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location

import com.velvaza.wbear.app.config.WConfiguration
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.WLocation
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.ErrorManager.Type.LOCATION
import com.velvaza.wbear.app.error.ErrorManager.Type.PERMISSION_DENIED
import com.velvaza.wbear.app.error.ErrorManager.Type.PERMISSION_DENIED_FOREVER
import com.velvaza.wbear.app.error.completableError
import com.velvaza.wbear.app.extensions.PermissionsDelegate
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.runningInSimulator
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.singleEmitter
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.extensions.withPermissionRx
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.ui.NavigatorActivityCallbacks
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient

import java.util.concurrent.TimeUnit

import rx.Completable
import rx.Single
import rx.subscriptions.CompositeSubscription

/**
 * [LocationController] implementation.
 */
class AndroidLocationController(
    context: Context,
    private val schedulers: AppSchedulers,
    private val preferences: RxPreferences,
    private val updateLocation: UpdateLocationUseCase
) : LocationController {
    /**
     * Fix time in epoch milliseconds of the last accepted update; starting at zero lets the first
     * fix through.
     */
    private var lastUpdated: Long = 0
    private val subscriptions = CompositeSubscription()
    private val settingsClient: SettingsClient = LocationServices.getSettingsClient(context)
    private val locationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    private val listener = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            super.onLocationResult(result)
            result.lastLocation?.let { location ->
                location.takeIf {
                    // Drops fixes within five minutes of the last accepted one. With lastUpdated
                    // at 1,000,000 ms, a fix at 1,240,000 (four minutes later) is ignored, and one
                    // at 1,360,000 (six minutes) is accepted and becomes the new baseline.
                    it.time - lastUpdated > TimeUnit.MINUTES.toMillis(5)
                }?.let {
                    lastUpdated = it.time
                    val local = parse(it)
                    GlobalEvents.send(WGlobalEvent.LocationUpdatedEvent(location = local))
                    updateLocation(local)
                }
            }
        }
    }

    private companion object {
        @Deprecated("Private only for the use in the controller.")
        val LOCATION_REQUEST = LocationRequest().apply {
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            smallestDisplacement = 250f
            interval = TimeUnit.MINUTES.toMillis(5)
        }

        @Deprecated("Private only for the use in the controller.")
        val LOCATION_SETTINGS: LocationSettingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(LOCATION_REQUEST)
            .build()
    }

    /**
     * Does nothing; updates begin only when a settings check started from lastKnownLocation
     * succeeds.
     */
    override fun start() { }

    override fun stop() {
        subscriptions.clear()
        locationClient.removeLocationUpdates(listener)
    }

    override fun lastKnownLocation(): Single<WLocation> = when {
        // In the simulator a fixed configured location is returned, with no permission or API
        // calls.
        runningInSimulator -> single(WConfiguration.SIMULATOR_LOCATION)
        else -> preconditions()
            .andThen(lastApiLocation().timeout(10, TimeUnit.SECONDS))
            .doOnSuccess(preferences.userLocation.source::put)
            .doOnError {
                // After a permission error nothing more is done; any other failure re-runs the
                // settings check, so the user may be prompted to enable location.
                when (ErrorManager.map(it)) {
                    PERMISSION_DENIED,
                    PERMISSION_DENIED_FOREVER -> Unit
                    else -> checkLocationSettings()
                }
            }
    }

    /**
     * The settings check, which can start updates, is reached only after permission is granted.
     */
    private fun preconditions() = grantLocationPermission()
        .andThen(completable(::checkLocationSettings))

    @SuppressLint("MissingPermission")
    private fun checkLocationSettings() {
        settingsClient
            .checkLocationSettings(LOCATION_SETTINGS)
            .apply {
                addOnSuccessListener {
                    // Settings already satisfy the request, so periodic updates start on the
                    // shared listener.
                    locationClient.requestLocationUpdates(
                        LOCATION_REQUEST,
                        listener,
                        null
                    )
                }
                addOnFailureListener {
                    // Without a foreground activity no resolution dialog can be shown, so the
                    // failure is dropped.
                    val activity = NavigatorActivityCallbacks.activity
                        ?: return@addOnFailureListener
                    val status: ApiException = it as ApiException
                    when (status.statusCode) {
                        // When the user can fix the settings, a system dialog opens on the current
                        // activity; the user's answer goes to that activity's result callback, not
                        // here.
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            // Show the dialog by calling startResolutionForResult().
                            val rae: ResolvableApiException = status as ResolvableApiException
                            rae.startResolutionForResult(activity, 1000)
                        } catch (e: Exception) {
                            // Ignore the error.
                        }
                        LocationSettingsStatusCodes.SUCCESS ->
                            // All location settings are satisfied. The client can initialize
                            // location requests here.
                            locationClient.requestLocationUpdates(
                                LOCATION_REQUEST,
                                listener,
                                null
                            )
                    }
                }
            }
    }

    /**
     * Prompts the user to grant the location permission
     */
    private fun grantLocationPermission(): Completable = when (NavigatorActivityCallbacks.activity) {
        // With no foreground activity the permission cannot be requested, so this counts as a
        // denial.
        null -> completableError(PERMISSION_DENIED)
        else -> PermissionsDelegate.forCurrentActivity()
            .withPermissionRx(Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribeOn(schedulers.main)
            .observeOn(schedulers.main)
            .flatMapCompletable {
                // Each permission result maps to completion or to the matching ErrorManager type,
                // which lastKnownLocation uses to decide whether to re-check settings.
                when (it!!) {
                    PermissionsDelegate.Result.GRANTED -> Completable.complete()
                    PermissionsDelegate.Result.DENIED -> completableError(PERMISSION_DENIED)
                    PermissionsDelegate.Result.DENIED_FOREVER -> completableError(PERMISSION_DENIED_FOREVER)
                }
            }
    }

    @SuppressLint("MissingPermission")
    private fun lastApiLocation(): Single<WLocation> = singleEmitter { emitter ->
        locationClient.lastLocation
            .addOnSuccessListener {
                (it?.let(::parse) ?: preferences.userLocation.source.get())
                    ?.let(emitter::onSuccess)
                    ?: emitter.onError(ErrorManager.exception(LOCATION))
            }
            .addOnFailureListener { emitter.onError(ErrorManager.exception(LOCATION)) }
    }

    private fun parse(location: Location) = WLocation(
        latitude = location.latitude,
        longitude = location.longitude,
        horizontalAccuracy = location.accuracy,
        timestamp = location.time
    )

    private fun updateLocation(location: WLocation) {
        // Runs the use case on the io scheduler and keeps its subscription, so stop() can cancel
        // pending updates.
        updateLocation.updateLocation(location)
            .subscribeOn(schedulers.io)
            .observeOn(schedulers.main)
            .subscribeAndIgnoreResults()
            .also { subscriptions.add(it) }
    }
}
