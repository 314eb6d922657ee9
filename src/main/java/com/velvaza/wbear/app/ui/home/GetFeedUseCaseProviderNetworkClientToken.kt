/*
 * Subclassing TypeReference preserves NetworkClient as a runtime type for Kodein resolution.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.NetworkClient

class GetFeedUseCaseProviderNetworkClientToken : TypeReference<NetworkClient>()
