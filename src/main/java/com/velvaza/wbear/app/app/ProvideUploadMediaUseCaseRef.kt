package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.media.UploadMediaUseCase

/**
 * A TypeReference object giving the type of the [UploadMediaUseCase] provider binding
 */
internal class ProvideUploadMediaUseCaseRef : TypeReference<UploadMediaUseCase>()
