/*
 * Reads the feed list from the stored config on the IO scheduler and passes it to the view, and
 * starts the stepped grid span change. A missing config or an empty feed list becomes a timeout
 * error, which sends the view to its retry screen. Both subscriptions are passed to track().
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.RxPresenter

class FeedsPresenter(
    private val preferences: RxPreferences,
    private val updateSpan: UpdateGridSpanSteppedUseCase
) : RxPresenter<FeedsView>() {

    fun loadFeeds() {
        // showLoading runs at subscription, before the config read completes.
        preferences.config.get().subscribeOn(ioScheduler)
            .flatMap { it?.feeds?.takeIf { feeds -> feeds.isNotEmpty() }?.let(::single) ?: singleError(ErrorManager.Type.TIMEOUT) }
            .observeOn(uiScheduler).doOnSubscribe { view?.showLoading() }
            .subscribe({ view?.showContent(it) }, { (it as java.lang.Throwable).printStackTrace(); view?.showTimeoutError() })
            .track()
    }

    /**
     * UC: Invoked when someone wants to update span in this feed's activity
     */
    fun updateGridSpan() {
        updateSpan.updateFeedSpan().applySchedulers().subscribeAndIgnoreResults().track()
    }

}
