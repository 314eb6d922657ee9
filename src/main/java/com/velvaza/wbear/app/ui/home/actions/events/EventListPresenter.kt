/*
 * Loads the event feed from the repository, turns it into an EventListViewModel with the stored
 * sort order, and passes it to the attached view, which may be null. Sort changes, registration
 * and unregistration each start their own subscription, and every subscription is passed to
 * track().
 */
package com.velvaza.wbear.app.ui.home.actions.events

import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.toEntryViewModel
import com.velvaza.wbear.app.mvp.RxPresenter

class EventListPresenter constructor(
        private val preferences: RxPreferences,
        private val dateParser: DateParser,
        private val measureFormatter: MeasureFormatter,
        private val repository: EventsRepository)
    : RxPresenter<EventListView>()
{
    fun loadEvents()
    {
        // The feed emits pairs of a network flag and events, and the mapping runs on ioScheduler.
        // View calls after observeOn run on uiScheduler. When no sort type is stored, the model
        // uses DISTANCE.
        val subscription = repository
                .getEventFeed()
                .subscribeOn(ioScheduler)
                .map { (fromNetwork, events) ->
                    EventListViewModel(
                            sortType = preferences.eventsSortType.source.getOrPut(EventListViewModel.SortType.DISTANCE),
                            fromNetwork = fromNetwork,
                            entries = events.map { it.toEntryViewModel(dateParser, measureFormatter) }
                    )
                }
                .observeOn(uiScheduler)
                .doOnSubscribe { view?.showLoading() }
                .subscribe(
                { model -> view?.showContent(model) },
                { e ->
                    // Every error reaches the view through the timeout error state.
                    ErrorManager.map(e)
                    view?.showTimeoutError()
                })
        subscription.track()
    }

    /**
     * The view's sort is updated only from the success callback of the preference write.
     */
    fun updateSort(newSort: EventListViewModel.SortType)
    {
        val subscription = preferences.eventsSortType
                .put(newSort)
                .applySchedulers()
                .subscribe { view?.updateSort(newSort) }
        subscription.track()
    }

    /**
     * A successful registration is not passed to the view, and failures go only to
     * ErrorManager.map.
     */
    fun register(id: String)
    {
        val subscription = repository
                .registerToEvent(id)
                .applySchedulers()
                .subscribe({ }, { ErrorManager.map(it) })

        subscription.track()
    }

    /**
     * This mirrors register: there is no view callback on success, and errors go only to
     * ErrorManager.map.
     */
    fun unregister(id: String)
    {
        val subscription = repository
                .unregisterFromEvent(id)
                .applySchedulers()
                .subscribe({ }, { ErrorManager.map(it) })
        subscription.track()
    }
}
