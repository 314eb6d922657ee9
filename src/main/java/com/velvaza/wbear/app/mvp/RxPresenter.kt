/*
 * Base presenter that binds a view in onCreate and releases it in onDestroy, along with its
 * coroutine jobs and tracked Rx subscriptions. Subclasses use applySchedulers to subscribe on the
 * io scheduler and observe on the main scheduler. They register each Subscription with track so
 * that onDestroy can drop it. Schedulers, navigator and crash reporter are fetched lazily from the
 * global Kodein container.
 */
package com.velvaza.wbear.app.mvp

import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.ui.Navigator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import rx.Completable
import rx.Observable
import rx.Scheduler
import rx.Single
import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class RxPresenter<V> : Presenter<V>, KodeinGlobalAware {

    private var _view: V? = null
    /**
     * clear() in onDestroy unsubscribes every tracked entry but, unlike unsubscribe(), leaves the
     * composite usable after a later onCreate.
     */
    private val subscriptions = CompositeSubscription()

    private val schedulers : AppSchedulers by lazy { instance<AppSchedulers>() }

    /**
     * lateinit, so reading it before onCreate throws, and that includes onDestroy.
     */
    protected lateinit var presenterScope: CoroutineScope

    protected val ioScheduler: Scheduler get() = schedulers.io
    protected val uiScheduler: Scheduler get() = schedulers.main

    override val navigator: Navigator by lazy { instance<Navigator>() }
    override val crashReporter: CrashReporter by lazy { instance<CrashReporter>() }

    override val view get() = _view

    open override fun onCreate(view: V) {
        _view = view
        // SupervisorJob stops one failed child from cancelling its siblings, and Main.immediate
        // runs work inline when already on the main thread.
        presenterScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }

    override fun onStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    open override fun onDestroy() {
        presenterScope.cancel()
        subscriptions.clear()
        _view = null
    }

    protected fun Subscription.track() {
        subscriptions.add(this)
    }

    protected fun <T> Single<T>.applySchedulers(): Single<T> {
        return this.subscribeOn(ioScheduler).observeOn(uiScheduler)
    }

    protected fun <T> Observable<T>.applySchedulers(): Observable<T> {
        return this.subscribeOn(ioScheduler).observeOn(uiScheduler)
    }

    protected fun Completable.applySchedulers(): Completable {
        return this.subscribeOn(ioScheduler).observeOn(uiScheduler)
    }
}
