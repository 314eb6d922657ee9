package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.media.ImageResizer

/**
 * A TypeReference object, so that we can obtain a properly generic
 * instance of [ImageResizer] from Kodein
 */
internal class UploadImageResizerRef : TypeReference<ImageResizer>()
