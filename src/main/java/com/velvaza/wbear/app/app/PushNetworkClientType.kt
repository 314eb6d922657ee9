/*
 * Type token that names NetworkClient for Kodein lookups in PushNotificationsBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.NetworkClient

class PushNetworkClientType : TypeReference<NetworkClient>()
