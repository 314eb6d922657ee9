/*
 * Type token that lets Kodein resolve LocationController by its generic type for EventsRepository.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.LocationController

class EventsRepositoryLocationControllerRef : TypeReference<LocationController>()
