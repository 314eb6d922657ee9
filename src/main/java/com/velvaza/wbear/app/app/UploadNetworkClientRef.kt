package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.NetworkClient

/**
 * A TypeReference object so that we can obtain the correct
 * [NetworkClient]
 */
internal class UploadNetworkClientRef : TypeReference<NetworkClient>()
