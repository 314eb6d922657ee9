package com.velvaza.wbear.app.network

import rx.Observable

/**
 * Controller responsible for checking the current connection state and changes in the state.
 */
interface ConnectivityController {
    /**
     * Indicates if the device has an active [WConnectionType.WIFI] or [WConnectionType.MOBILE] connection
     */
    val isConnected: Boolean

    /**
     * Type of the connection available on the device
     */
    val connectionType: WConnectionType

    /**
     * A [rx.Observable] that emits any changes in the connectivity of the device
     */
    fun connectionStatus(): Observable<Boolean>

    /**
     * Stops tracking changes. After this, connectionStatus() may emit nothing more.
     */
    fun shutdown()
}
