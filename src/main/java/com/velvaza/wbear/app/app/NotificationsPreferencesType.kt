/*
 * Type token that names RxPreferences for Kodein lookups in NotificationsBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.RxPreferences

class NotificationsPreferencesType : TypeReference<RxPreferences>()
