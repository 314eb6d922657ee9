package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.NetworkClient

/**
 * Runtime type key for the NetworkClient given to ProfilesListPresenter.
 */
class ProfilesListPresenterNetworkClientType: TypeReference<NetworkClient>()
