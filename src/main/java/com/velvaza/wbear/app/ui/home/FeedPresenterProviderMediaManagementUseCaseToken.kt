/*
 * Subclassing TypeReference captures MediaManagementUseCase so Kodein can match it at runtime.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference

class FeedPresenterProviderMediaManagementUseCaseToken : TypeReference<MediaManagementUseCase>()
