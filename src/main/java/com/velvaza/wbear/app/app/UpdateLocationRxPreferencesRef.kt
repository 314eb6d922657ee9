package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.RxPreferences

/**
 * A TypeReference object so that we can obtain the correct [RxPreferences]
 */
internal class UpdateLocationRxPreferencesRef : TypeReference<RxPreferences>()
