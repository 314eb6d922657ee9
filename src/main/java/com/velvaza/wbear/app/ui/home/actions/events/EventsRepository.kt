/*
 * Serves event data by first emitting what is stored locally and then a network result that
 * replaces the stored copy. It also sends register and unregister calls for events and parties.
 * The read methods concatenate a cached emission, which is skipped when nothing is stored, with a
 * fetch, so a subscriber gets one or two values. The write methods build a request with the parser
 * and send it. Only after that call completes do they broadcast a matching WGlobalEvent through
 * GlobalEvents.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import com.velvaza.wbear.app.data.DetailedEventsTable
import com.velvaza.wbear.app.data.EventsTable
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.observableError
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.getOrNull
import com.velvaza.wbear.app.extensions.observable
import com.velvaza.wbear.app.extensions.observableEmitter
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.LocationController
import com.velvaza.wbear.app.network.NetworkClient
import rx.Completable
import rx.Observable

class EventsRepository(
    private val locationController: LocationController,
    private val modelParser: ModelParser,
    private val networkClient: NetworkClient,
    private val eventsTable: EventsTable,
    private val detailedEventsTable: DetailedEventsTable
) {

    /**
     * The cached item is flagged false and the fetched one true. An empty table emits nothing
     * before the fetch, so the subscriber sees only the network value. Because of concatWith, the
     * fetch is subscribed only after the cache part completes.
     */
    fun getEventFeed(): Observable<WEventFeed> {
        return observableEmitter<WEventFeed> { onSubscribe ->
            eventsTable.getAll().takeIf { it.isNotEmpty() }?.let {
                onSubscribe.onNext(WEventFeed(false, it))
            }

            onSubscribe.onCompleted()
        }.concatWith(fetchEventFeed())
    }

    /**
     * A stored detailed event, if any, is emitted before the fetched one, so callers may receive
     * the same id twice.
     */
    fun getEvent(id: String): Observable<WDetailedEvent> {
        return observableEmitter<WDetailedEvent> { onSubscribe ->
            detailedEventsTable.getOrNull(id)?.let { onSubscribe.onNext(it) }
            onSubscribe.onCompleted()
        }.concatWith(fetchEvent(id))
    }

    /**
     * The broadcast is chained with andThen, so it runs only if the network call completes. An
     * error skips it and reaches the subscriber.
     */
    fun registerToEvent(id: String): Completable {
        return single { modelParser.eventRequest(id) }
            .flatMapCompletable(networkClient::registerToEvent)
            .andThen(completable { GlobalEvents.send(WGlobalEvent.EventEvent.RegisterToEvent(id)) })
    }

    fun unregisterFromEvent(id: String): Completable {
        return single { modelParser.eventRequest(id) }
            .flatMapCompletable(networkClient::unregisterFromEvent)
            .andThen(completable { GlobalEvents.send(WGlobalEvent.EventEvent.UnregisterFromEvent(id)) })
    }

    /**
     * The request is built from partyId alone, and eventId is carried only in the broadcast.
     */
    fun registerToParty(eventId: String, partyId: String): Completable {
        return single { modelParser.partyRequest(partyId) }
            .flatMapCompletable(networkClient::registerToParty)
            .andThen(completable { GlobalEvents.send(WGlobalEvent.EventEvent.RegisterToParty(eventId, partyId)) })
    }

    fun unregisterFromParty(eventId: String, partyId: String): Completable {
        return single { modelParser.partyRequest(partyId) }
            .flatMapCompletable(networkClient::unregisterFromParty)
            .andThen(completable { GlobalEvents.send(WGlobalEvent.EventEvent.UnregisterFromParty(eventId, partyId)) })
    }

    private fun fetchEventFeed(): Observable<WEventFeed> {
        // A location error is turned into null, so the feed request is still built and sent
        // without a location.
        return locationController.lastKnownLocation()
            .onErrorReturn { null }
            .map(modelParser::eventFeedRequest)
            .flatMap(networkClient::getEventFeed)
            .map(modelParser::eventFeedResponse)
            .doOnSuccess(eventsTable::setAll)
            .map { WEventFeed(true, it) }
            .toObservable()
    }

    fun fetchEvent(id: String): Observable<WDetailedEvent> {
        return observable { modelParser.eventRequest(id) }
            .flatMapSingle(networkClient::getEvent)
            .map(modelParser::detailedEventResponse)
            .flatMap {
                // A null parsed response becomes a TIMEOUT error rather than an empty completion.
                // Non-null events are stored before they are emitted.
                when (it) {
                    null -> observableError(ErrorManager.Type.TIMEOUT)
                    else -> observable(it).doOnNext(detailedEventsTable::put)
                }
            }
    }
}
