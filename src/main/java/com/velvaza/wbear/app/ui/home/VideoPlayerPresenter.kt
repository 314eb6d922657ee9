/*
 * Loads one media item's video stream and pairs it with the device user agent. The attached view
 * then shows loading, the stream, or an error.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.UserAgentProvider
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.RxPresenter

class VideoPlayerPresenter(
    private val mediaId: String,
    private val videoManagement: VideoManagementUseCase,
    private val userAgentProvider: UserAgentProvider
) : RxPresenter<VideoPlayerView>() {

    fun loadStream() {
        videoManagement.getVideoStream(mediaId)
            .map { VideoViewModel(it, userAgentProvider.userAgent) }
            .applySchedulers()
            .doOnSubscribe { view?.showLoading() }
            .subscribe(
                { view?.showContent(it) },
                { when (ErrorManager.map(it)) {
                    // Only a subscription-required error gets its own message; every other failure
                    // is shown as a timeout.
                    ErrorManager.Type.SUBSCRIPTION_REQUIRED -> view?.showSubscriptionRequiredError()
                    else -> view?.showTimeoutError()
                }}
            ).track()
    }
}
