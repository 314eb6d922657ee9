package com.velvaza.wbear.app.network

import com.velvaza.wbear.app.data.WLocation
import rx.Single

/**
 * Gives the device location and keeps the server informed of it.
 */
interface LocationController {
    fun start()
    fun stop()
    fun lastKnownLocation(): Single<WLocation>
}
