/*
 * Type token for GetProfileUseCase from the profile package, used by the timeline presenter
 * factory.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase

class TimelinePresenterProviderGetProfileUseCaseToken : TypeReference<GetProfileUseCase>()
