/*
 * Empty TypeReference subclass that carries GetFeedUseCase as its reified generic argument.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference

class FeedPresenterProviderGetFeedUseCaseToken : TypeReference<GetFeedUseCase>()
