package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.media.PrepareVideoUseCase

/**
 * A TypeReference object, so that we can obtain a properly generic
 * instance of [PrepareVideoUseCase] from Kodein
 */
internal class UploadPrepareVideoUseCaseRef : TypeReference<PrepareVideoUseCase>()
