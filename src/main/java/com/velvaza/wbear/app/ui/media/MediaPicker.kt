package com.velvaza.wbear.app.ui.media

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Keeps only events whose receiver equals caller; events for other callers are dropped, not
 * buffered.
 */
fun Flow<Pair<MediaEventCaller, MediaEvent>>.fromCaller(caller: MediaEventCaller): Flow<MediaEvent> {
    return this.mapNotNull { (receiver, event) ->
        if (receiver == caller) event else null
    }
}
