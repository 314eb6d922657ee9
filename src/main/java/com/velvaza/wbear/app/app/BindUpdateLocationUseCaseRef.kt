package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.network.UpdateLocationUseCase

/**
 * A TypeReference object so we can properly
 * bind a [UpdateLocationUseCase] to the Kodein instance
 */
internal class BindUpdateLocationUseCaseRef : TypeReference<UpdateLocationUseCase>()
