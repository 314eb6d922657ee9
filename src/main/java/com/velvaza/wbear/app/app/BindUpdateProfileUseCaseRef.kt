package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.UpdateProfileUseCase

/**
 * A TypeReference object so we can properly
 * bind a [UpdateProfileUseCase] to the Kodein instance
 */
internal class BindUpdateProfileUseCaseRef : TypeReference<UpdateProfileUseCase>()
