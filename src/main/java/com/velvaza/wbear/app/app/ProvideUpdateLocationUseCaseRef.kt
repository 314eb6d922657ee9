package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.UpdateLocationUseCase

/**
 * A TypeReference object giving the type of the [UpdateLocationUseCase] provider binding
 */
internal class ProvideUpdateLocationUseCaseRef : TypeReference<UpdateLocationUseCase>()
