package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.media.UploadMediaUseCase

/**
 * A TypeReference object so we can properly
 * bind a [UploadMediaUseCase] to the Kodein instance
 */
internal class BindUploadMediaUseCaseRef : TypeReference<UploadMediaUseCase>()
