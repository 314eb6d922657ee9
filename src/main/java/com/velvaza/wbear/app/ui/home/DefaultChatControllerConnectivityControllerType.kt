/*
 * Type token that resolves the ConnectivityController dependency of DefaultChatController from
 * Kodein.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.ConnectivityController

class DefaultChatControllerConnectivityControllerType: TypeReference<ConnectivityController>()
