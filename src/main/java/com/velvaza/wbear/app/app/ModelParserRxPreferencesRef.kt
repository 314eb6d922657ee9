package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.RxPreferences

/**
 * A TypeReference object so that the [RxPreferences] for the [ModelParser] can be retrieved from Kodein
 */
internal class ModelParserRxPreferencesRef : TypeReference<RxPreferences>()
