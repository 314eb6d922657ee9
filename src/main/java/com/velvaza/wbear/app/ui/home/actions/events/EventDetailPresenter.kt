/*
 * Loads one event by id through the repository and maps it to a detail view model using the active
 * profile and avatar from preferences. It pushes loading, content or timeout-error states to the
 * attached view. Reads share one pipeline: the repository's get is tried first, and on
 * IllegalArgumentException the fetch is tried once. Registration calls for the event and its
 * parties have an empty success handler and pass any error to ErrorManager.map. Every subscription
 * made here is handed to track().
 */
package com.velvaza.wbear.app.ui.home.actions.events

import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.toDetailViewModel
import com.velvaza.wbear.app.mvp.RxPresenter
import rx.Observable

class EventDetailPresenter(
        private val eventId: String,
        private val dateParser: DateParser,
        private val preferences: RxPreferences,
        private val measureFormatter: MeasureFormatter,
        private val repository: EventsRepository
) : RxPresenter<EventDetailView>() {

    /**
     * Read entry point, the only path allowed to fall back to fetchEvent.
     */
    fun loadEvent() {
        run(repository.getEvent(eventId), canFallBack = true)
    }

    /**
     * Used directly or as the fallback. canFallBack is false here, so a second
     * IllegalArgumentException ends in showTimeoutError instead of calling fetchEvent again, and
     * the retry cannot loop.
     */
    fun fetchEvent() {
        run(repository.fetchEvent(eventId), canFallBack = false)
    }

    private fun run(source: Observable<WDetailedEvent>, canFallBack: Boolean) {
                source
                        .map {
                            // Profile id and avatar are read from preferences inside map, once per
                            // emitted event, not when the presenter is built.
                            it.toDetailViewModel(
                                    dateParser,
                                    measureFormatter,
                                    preferences.activeProfileId.source.getOrThrow(),
                                    preferences.avatarId.source.get()
                            )
                        }
                        .applySchedulers()
                        .doOnSubscribe { view?.showLoading() }
                        .subscribe(
                                { view?.showContent(it) },
                                {
                                    // on the load path, an IllegalArgumentException falls back to fetching the event
                                    when (it) {
                                        is IllegalArgumentException -> if (canFallBack) fetchEvent() else view?.showTimeoutError()
                                        else -> view?.showTimeoutError()
                                    }
                                }
                        ).track()
    }

    /**
     * Registration success is not reported to the view here.
     */
    fun register() =
            repository.registerToEvent(eventId)
                    .applySchedulers()
                    .subscribe({}, {
                        ErrorManager.map(it)
                    }).track()

    fun unregister() =
            repository.unregisterFromEvent(eventId)
                    .applySchedulers()
                    .subscribe({}, {
                        ErrorManager.map(it)
                    }).track()

    /**
     * Party calls send both the presenter's event id and the given party id.
     */
    fun registerToParty(id: String) =
            repository.registerToParty(eventId, id)
                    .applySchedulers()
                    .subscribe({}, {
                        ErrorManager.map(it)
                    }).track()

    fun unregisterFromParty(id: String) =
            repository.unregisterFromParty(eventId, id)
                    .applySchedulers()
                    .subscribe({}, {
                        ErrorManager.map(it)
                    }).track()
}
