/*
 * Type token that resolves MediaManagementUseCase for ProfilesListPresenter from Kodein.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference

class ProfilesListPresenterMediaManagementUseCaseType: TypeReference<MediaManagementUseCase>()
