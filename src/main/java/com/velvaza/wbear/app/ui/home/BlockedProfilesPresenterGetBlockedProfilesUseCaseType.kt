/*
 * Type token that lets Kodein resolve the GetBlockedProfilesUseCase binding for
 * BlockedProfilesPresenter.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.home.actions.GetBlockedProfilesUseCase

class BlockedProfilesPresenterGetBlockedProfilesUseCaseType: TypeReference<GetBlockedProfilesUseCase>()
