/*
 * Reports whether the device is online and over which transport, and pushes connectivity changes
 * to subscribers. Constructing it registers it as a receiver for connectivity broadcasts, so
 * shutdown must be called to unregister it. Each broadcast re-reads isConnected and emits the
 * result through a subject. Every query uses the deprecated NetworkInfo path below Android M and
 * the NetworkCapabilities path from M on.
 */
package com.velvaza.wbear.app.network

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import rx.Observable
import rx.subjects.PublishSubject

/**
 * [ConnectivityController] implementation for Android.
 */
class AndroidConnectivityController(
    private val context: Context,
) : ConnectivityController, BroadcastReceiver() {
    /**
     * A PublishSubject replays nothing, so a subscriber only sees changes broadcast after it
     * subscribes, not the current state.
     */
    private val subject = PublishSubject.create<Boolean>()
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(this, filter)
    }

    /**
     * True below API 23, where activeNetwork and network capabilities are unavailable.
     */
    private val isLegacy: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.M

    override fun shutdown() {
        context.unregisterReceiver(this)
    }

    override val isConnected: Boolean
        get() = if (isLegacy) isConnectedLegacy else isConnectedM

    override val connectionType: WConnectionType
        get() = when {
            // Checked first so the type getters only run with a connection; without it,
            // connectionTypeLegacy would report MOBILE for a missing network.
            !isConnected -> WConnectionType.NOT_CONNECTED
            isLegacy -> connectionTypeLegacy
            else -> connectionTypeM
        }

    override fun connectionStatus(): Observable<Boolean> = subject.asObservable()

    override fun onReceive(context: Context, intent: Intent) {
        subject.onNext(isConnected)
    }

    @Suppress("DEPRECATION")
    private val isConnectedLegacy: Boolean
        get() {
            val info = manager.activeNetworkInfo
            // Counts a network that is still connecting as connected; no active network gives
            // false.
            return info?.isConnectedOrConnecting ?: false
        }

    @get:TargetApi(Build.VERSION_CODES.M)
    private val isConnectedM: Boolean
        get() {
            val network = manager.activeNetwork
            val capabilities = manager.getNetworkCapabilities(network)
            // Both capabilities are required, so a network that offers internet but has not passed
            // system validation counts as disconnected on M and later.
            return capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }

    @Suppress("DEPRECATION")
    private val connectionTypeLegacy: WConnectionType
        get() {
            val info = manager.activeNetworkInfo
            return if (info?.type == ConnectivityManager.TYPE_WIFI) {
                WConnectionType.WIFI
            } else {
                WConnectionType.MOBILE
            }
        }

    @get:TargetApi(Build.VERSION_CODES.M)
    private val connectionTypeM: WConnectionType
        get() {
            val network = manager.activeNetwork
            val capabilities = manager.getNetworkCapabilities(network)
            return when {
                capabilities == null -> WConnectionType.NOT_CONNECTED
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> WConnectionType.WIFI
                else -> WConnectionType.MOBILE
            }
        }
}
