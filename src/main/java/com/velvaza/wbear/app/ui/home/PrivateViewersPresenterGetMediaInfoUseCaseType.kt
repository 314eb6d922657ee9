/*
 * Type token that resolves GetMediaInfoUseCase for PrivateViewersPresenter from Kodein.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference

class PrivateViewersPresenterGetMediaInfoUseCaseType: TypeReference<GetMediaInfoUseCase>()
