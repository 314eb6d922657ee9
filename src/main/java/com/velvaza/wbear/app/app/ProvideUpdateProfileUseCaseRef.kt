package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.UpdateProfileUseCase

/**
 * A TypeReference object giving the type of the [UpdateProfileUseCase] provider binding
 */
internal class ProvideUpdateProfileUseCaseRef : TypeReference<UpdateProfileUseCase>()
