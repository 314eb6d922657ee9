/*
 * Type token capturing GetActivityUseCase so the timeline presenter factory can resolve it.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference

class TimelinePresenterProviderGetActivityUseCaseToken : TypeReference<GetActivityUseCase>()
