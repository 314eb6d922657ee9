/*
 * Type token that keeps GetMediaInfoUseCase available at runtime for Kodein lookups.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference

class CarouselPresenterProviderGetMediaInfoUseCaseToken : TypeReference<GetMediaInfoUseCase>()
