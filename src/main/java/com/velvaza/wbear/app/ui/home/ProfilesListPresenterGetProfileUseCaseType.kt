package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase

/**
 * Runtime type key for the GetProfileUseCase given to ProfilesListPresenter.
 */
class ProfilesListPresenterGetProfileUseCaseType: TypeReference<GetProfileUseCase>()
