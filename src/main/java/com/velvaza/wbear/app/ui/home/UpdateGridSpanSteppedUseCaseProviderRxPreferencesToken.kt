/*
 * Empty TypeReference subclass that exposes RxPreferences at runtime for the grid-span use case
 * factory.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.RxPreferences

class UpdateGridSpanSteppedUseCaseProviderRxPreferencesToken : TypeReference<RxPreferences>()
