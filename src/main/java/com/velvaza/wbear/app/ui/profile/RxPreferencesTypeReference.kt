/*
 * Kodein type token that keeps RxPreferences' full type for injection lookups.
 */
package com.velvaza.wbear.app.ui.profile

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.RxPreferences

class RxPreferencesTypeReference : TypeReference<RxPreferences>()
