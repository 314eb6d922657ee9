/*
 * Loads the locally stored activity for an offset, waits 250 ms, sorts it newest first, drops
 * repeated entries and maps the rest to view models for TimelineView. It also fetches profiles for
 * a set of ids. Both chains hand results to the view only if one is attached, and send errors to
 * ErrorManager.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.ActivityViewModel
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.WActivity
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import java.util.concurrent.TimeUnit

class TimelinePresenter(
    private val activity: GetActivityUseCase,
    private val profiles: GetProfileUseCase,
    private val dateParser: DateParser
) : RxPresenter<TimelineView>() {

    /**
     * Method responsible for loading activity and displaying it with a little delay.
     * Items sorting and filtering both done by reconstructing list and not by List.remove().
     * An entry is skipped when it repeats the previous entry's content within 30 minutes.
     */
    fun loadTimeline(offset: Long = 0) {
        activity.local(offset)
            .subscribeOn(ioScheduler)
            .delay(250, TimeUnit.MILLISECONDS, uiScheduler)
            .map { activityActivity ->
                var previous: WActivity? = null
                // Sorting newest first means each entry is compared with the one just before it in
                // this order, which is the next newer entry.
                activityActivity.sortedByDescending { it.date }
                    .fold(mutableListOf<WActivity>()) { accumulator, element ->
                        val last = previous
                        if (last != null) {
                            val profileEqual = last.content == element.content
                            val timeLess =
                                dateParser.minutesBetween(last.date, element.date) <= 30

                            if (!profileEqual || !timeLess) accumulator.add(element)
                        } else {
                            accumulator.add(element)
                        }
                        // previous is updated even when the element was skipped. A run of
                        // identical content therefore collapses to its newest entry as long as
                        // each neighbouring pair passes the 30-minute check, even if the whole run
                        // spans longer.
                        previous = element
                        accumulator
                    }.map(ActivityMapper)
            }.observeOn(uiScheduler)
            .doOnSubscribe { view?.showLoading() }
            .subscribe(
                {
                    view?.showContent(it)
                }, { throwable ->
                ErrorManager.map(throwable)
            }).track()
    }

    fun loadProfiles(ids: Set<String>) {
        // Unlike loadTimeline, no showLoading call is made while profiles load.
        profiles.getProfiles(ids).applySchedulers()
            .subscribe(
                {
                    view?.showProfiles(it)
                }, { throwable ->
                ErrorManager.map(throwable)
            }).track()
    }
}
