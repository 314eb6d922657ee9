/*
 * Type token for ProfileManagementUseCase from the profile package, capturing its generic type for
 * Kodein resolution.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase

class FeedPresenterProviderProfileManagementUseCaseToken : TypeReference<ProfileManagementUseCase>()
