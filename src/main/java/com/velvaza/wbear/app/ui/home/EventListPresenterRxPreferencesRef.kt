/*
 * Type token that lets Kodein resolve RxPreferences by its generic type for EventListPresenter.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.RxPreferences

class EventListPresenterRxPreferencesRef : TypeReference<RxPreferences>()
