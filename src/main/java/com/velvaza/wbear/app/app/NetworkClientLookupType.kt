/*
 * Type token that names NetworkClient for Kodein instance lookups.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.NetworkClient

class NetworkClientLookupType : TypeReference<NetworkClient>()
