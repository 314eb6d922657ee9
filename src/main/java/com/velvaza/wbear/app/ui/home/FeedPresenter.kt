/*
 * Loads feed pages through GetFeedUseCase and turns each entry into a FeedEntryViewModel with a
 * combined date and distance label, and also forwards like, dislike and block actions to their use
 * cases. Each action builds an Rx chain, reports success to the attached FeedView and sends errors
 * to ErrorManager. onCreate subscribes the view to the stored grid span, and updateGridSpan writes
 * to that same preference. Every subscription is passed to track().
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.config.WConfiguration
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.FeedEntryViewModel
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.Paging
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase

class FeedPresenter(private val feed: WFeed,
                    private val preferences: RxPreferences,
                    private val getFeedUseCase: GetFeedUseCase,
                    private val mediaInfo: GetMediaInfoUseCase,
                    private val profileManagement: ProfileManagementUseCase,
                    private val mediaManagement: MediaManagementUseCase,
                    private val measureFormatter: MeasureFormatter,
                    private val dateParser: DateParser) : RxPresenter<FeedView>() {

    override fun onCreate(view: FeedView) {
        super.onCreate(view)

        // Emits the currently stored span first through startWith, then only the items of Update
        // events, so the view gets a span once on creation and again whenever an Update arrives.
        val subscription = preferences.feedSpan.events
                .subscribeOn(ioScheduler)
                .filter { it is RxRepository.Event.Update }
                .map { (it as RxRepository.Event.Update<Int>).item }
                .startWith(preferences.feedSpan.get().toObservable())
                .observeOn(uiScheduler)
                .subscribe(
                        { view.setGridSpan(it) },
                        { ErrorManager.map(it) })

        subscription.track()
    }

    fun loadFeed(paging: Paging = Paging.First) {
        val subscription = getFeedUseCase.getFeed(feed, paging)
                .subscribeOn(ioScheduler)
                .map {
                    // The label puts the relative date first and the distance second, with " - "
                    // between them only when both are present; with only a distance there is no
                    // separator, and with neither the label is an empty string.
                    it.map {
                        var dateAndDistance = StringBuilder()

                        if (it.date != null) {
                            dateAndDistance.append(dateParser.formatRelativeTimeSpan(it.date))
                        }

                        if (it.distance != null) {
                            val doesContainDate = it.date != null

                            if (doesContainDate) dateAndDistance.append(" - ")
                            dateAndDistance.append(measureFormatter.formatDistance(it.distance.toDouble()))
                        }

                        FeedEntryViewModel(
                                it.mediaId, it.albumId, it.profileId, it.avatarId,
                                it.isMine, it.profileName, it.type, it.distance, it.date,
                                it.isPrivateAlbumAccessible, it.containerIsPublic, dateAndDistance.toString(),
                                it.likedByMe, it.numberOfLikes)
                    }
                }
                .observeOn(uiScheduler)
                .doOnSubscribe {
                    // Runs on subscription, before any result arrives; the view property is
                    // nullable here, so callbacks are skipped while no view is attached.
                    view?.showLoading(paging)
                }
                .subscribe(
                        { view?.showContent(it, paging) },
                        {
                            // Every failure, whatever its kind, is shown to the view as a timeout
                            // for this page after ErrorManager has mapped it.
                            ErrorManager.map(it)
                            view?.showTimeoutError(paging)
                        })

        subscription.track()
    }

    /**
     * On success the view gets the same id back, as in dislikeMedia and blockProfile; failures go
     * only to ErrorManager, so the view gets no signal.
     */
    fun likeMedia(id: String) {
        val subscription = mediaManagement.likeMedia(id)
                .applySchedulers()
                .subscribe({ view?.showMediaLiked(id) }, { ErrorManager.map(it) })

        subscription.track()
    }

    fun dislikeMedia(id: String) {
        val subscription = mediaManagement.dislikeMedia(id)
                .applySchedulers()
                .subscribe({ view?.showMediaDisliked(id) }, { ErrorManager.map(it) })

        subscription.track()
    }

    fun blockProfile(id: String) {
        val subscription = profileManagement.blockProfile(id)
                .applySchedulers()
                .subscribe({ view?.showProfileBlocked(id) }, { ErrorManager.map(it) })

        subscription.track()
    }

    fun updateGridSpan(newSpan: Int) {
        // Spans outside GRID_SPAN_RANGE are dropped without feedback, and the view is not called
        // here; it learns of a new span only through the onCreate subscription.
        if (newSpan in WConfiguration.GRID_SPAN_RANGE) {
            val subscription = preferences.feedSpan.put(newSpan)
                    .applySchedulers()
                    .subscribeAndIgnoreResults()

            subscription.track()
        }
    }

}
