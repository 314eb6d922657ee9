/*
 * Finds profiles near the device: the last known location and any filters become a request, the
 * response elements are parsed, and the active profile is moved to the front of the resulting
 * list.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.AroundMeViewModel
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.network.LocationController
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.home.aroundme.WAroundMeFilters
import rx.Single

class AroundMeUseCase(private val preferences: RxPreferences,
                      private val locationController: LocationController,
                      private val networkClient: NetworkClient,
                      private val modelParser: ModelParser
) {
    fun getProfiles(filters: WAroundMeFilters? = null): Single<List<AroundMeViewModel.Entry>> =
        locationController.lastKnownLocation()
            .map { modelParser.getNearRequest(it, filters) }
            .flatMap { networkClient.getAroundMe(it) }
            .map { response ->
                val selectedProfileId = preferences.activeProfileId.source.getOrThrow()
                // Entries that fail to parse come back as null and are dropped; the list is made
                // mutable so the active entry can be moved.
                val list = response
                    .mapNotNull { modelParser.getNearResponse(it.asJsonObject) }
                    .toMutableList()

                // the active profile is moved to the front
                val selected = list.indexOfFirst { it.id == selectedProfileId }
                // Example: with ids [a, b, c] and active id c, indexOfFirst gives 2, removeAt(2)
                // returns c, and add(0) yields [c, a, b]. With no match the server order is kept.
                if (selected != -1) list.add(0, list.removeAt(selected))

                list
            }
}
