/*
 * Outcome of one media request: either the picked file and its type, or the error type that ended
 * it.
 */
package com.velvaza.wbear.app.ui.media

import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.error.ErrorManager

sealed interface MediaEvent {

    @JvmInline
    value class Success(val media: WPickedMedia) : MediaEvent

    @JvmInline
    value class Error(val type: ErrorManager.Type) : MediaEvent
}
