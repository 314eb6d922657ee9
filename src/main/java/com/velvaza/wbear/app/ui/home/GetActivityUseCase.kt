/*
 * Reads, fetches and streams activity records for the active profile, keeping the local activity
 * table in step. local pages through stored rows, remote builds a request, fetches history over
 * the network, parses it and saves it before emitting, and events turns live network events into
 * stored activities that are then broadcast. local and remote keep only the active profile id's
 * rows and sort them oldest first by date.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WActivity
import com.velvaza.wbear.app.data.WActivityContent
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.incInt
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import com.sellelia.izan.rxtables.rx.RxDatabaseTable
import rx.Observable
import rx.Single

class GetActivityUseCase(
    private val preferences: RxPreferences,
    private val modelParser: ModelParser,
    private val networkClient: NetworkClient,
    private val activityTable: RxDatabaseTable<WActivity, String>
) {
    fun get(id: String): Single<WActivity> = activityTable[id]

    fun local(offset: Long = 0L): Single<List<WActivity>> {
        // The profile filter runs after takeLast, so a page can hold fewer than 25 items when
        // other profiles' rows fall in that window.
        return activityTable.takeLast(25L, offset).zipWith(preferences.activeProfileId.getOrThrow()) { list, activeProfileId ->
            list
                .asSequence()
                .filter { it.profileId == activeProfileId }
                .sortedBy { it.date }
                .toList()
        }
    }

    /**
     * The list is emitted only after putAll succeeds, so a failed write fails the whole Single
     * instead of returning unsaved data.
     */
    fun remote(fromActivityId: String? = null): Single<List<WActivity>> {
        return single {
            modelParser.activityRequest(fromActivityId = fromActivityId)
        }.flatMap {
            networkClient.getActivityHistory(it)
        }.zipWith(preferences.activeProfileId.getOrThrow()) { array, s ->
            modelParser.activityListResponse(array)
                .asSequence()
                .filter { it.profileId == s }
                .sortedBy { it.date }
                .toList()
        }.flatMap { list ->
            activityTable.putAll(list).map { list }
        }
    }

    fun events(): Observable<WActivity> {
        return preferences.activeProfileId
            .getOrThrow()
            .let { activeProfileId ->
                networkClient.activityEvents().withLatestFrom(activeProfileId.toObservable()) { eventJson, s ->
                    val activity = modelParser.activityResponse(eventJson)
                    // A failed parse or another profile's activity becomes null here; the next
                    // filter drops it, along with activities whose content carries the same
                    // profile id as the activity itself.
                    return@withLatestFrom if (activity?.profileId != s) null else activity
                }
            }
            .filter { it != null && it.profileId != it.content.profileId }
            .map { it!! }
            .flatMapSingle { activity ->
                activityTable.put(activity).map { activity }
            }
            .doOnNext { activity ->
                when (val activityContent = activity.content) {
                    is WActivityContent.UnlockPrivateAlbum -> {
                        // The unlocked album leaves the pending requested ids before the global
                        // unlock event goes out.
                        preferences.requestedAlbumIds.source.remove(activityContent.albumId)
                        GlobalEvents.send(WGlobalEvent.OtherProfileEvent.UnlockPrivateAlbum)
                    }
                    is WActivityContent.RequestPrivateAlbum -> {
                        preferences.privateViewersBadge.source.incInt()
                    }
                    else -> Unit
                }

                // Every activity saved by the step above is broadcast here, after any
                // album-specific handling.
                GlobalEvents.send(WGlobalEvent.ActivityEvent(activity))
            }
    }
}
