package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.RxPreferences

/**
 * Runtime type key for the RxPreferences given to ProfilesListPresenter.
 */
class ProfilesListPresenterRxPreferencesType: TypeReference<RxPreferences>()
