/*
 * Provides an app-wide event bus: send pushes each WGlobalEvent to every current subscriber of
 * events.
 */
package com.velvaza.wbear.app.data

import rx.Observable
import rx.subjects.PublishSubject

object GlobalEvents {

    /**
     * Serialized so that send may be called from several threads; a PublishSubject delivers only
     * events sent after subscribing.
     */
    private val events = PublishSubject.create<WGlobalEvent>().toSerialized()

    /**
     * Buffers events for slow subscribers instead of failing on backpressure.
     */
    fun events(): Observable<WGlobalEvent> = events.asObservable().onBackpressureBuffer()

    fun send(event: WGlobalEvent) {
        events.onNext(event)
    }

}
