/*
 * Type token that lets Kodein resolve NetworkClient by its generic type for EventsRepository.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.NetworkClient

class EventsRepositoryNetworkClientRef : TypeReference<NetworkClient>()
