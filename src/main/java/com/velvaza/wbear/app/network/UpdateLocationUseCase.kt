package com.velvaza.wbear.app.network

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WLocation
import rx.Completable

/**
 * Stores the location as the user's location, then sends it to the server.
 */
class UpdateLocationUseCase(
    private val modelParser: ModelParser,
    private val preferences: RxPreferences,
    private val networkClient: NetworkClient
) {
    fun updateLocation(location: WLocation): Completable =
        preferences.userLocation.put(location)
            .andThen(Completable.defer { networkClient.updateLocation(modelParser.updateLocationRequest(location)) })
}
