package com.velvaza.wbear.app.extensions

import rx.Observer

/**
 * An Observer that ignores every notification, errors included. It holds no state, so it can be
 * reused by any number of subscriptions.
 */
object EmptySubscriber : Observer<Any?> {
    override fun onNext(t: Any?) = Unit

    override fun onError(e: Throwable) = Unit

    override fun onCompleted() = Unit
}
