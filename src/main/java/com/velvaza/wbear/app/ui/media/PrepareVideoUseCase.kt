/*
 * Turns a picked video file into the resources that an upload sends.
 */
package com.velvaza.wbear.app.ui.media

import com.velvaza.wbear.app.data.WMediaResource
import java.io.File

interface PrepareVideoUseCase {
    fun videoForNetwork(video: File): Array<WMediaResource>
}
