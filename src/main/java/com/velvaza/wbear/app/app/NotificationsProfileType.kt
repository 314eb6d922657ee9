/*
 * Type token that names GetProfileUseCase for Kodein lookups in NotificationsBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase

class NotificationsProfileType : TypeReference<GetProfileUseCase>()
