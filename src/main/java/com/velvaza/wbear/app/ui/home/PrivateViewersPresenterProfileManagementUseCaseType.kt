/*
 * Type token that lets Kodein resolve the ProfileManagementUseCase binding for
 * PrivateViewersPresenter.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase

class PrivateViewersPresenterProfileManagementUseCaseType: TypeReference<ProfileManagementUseCase>()
