/*
 * Loads profiles using a local table as a cache and a network client as the source. Reads try the
 * table first; misses are fetched with requests the model parser builds, and the parsed profiles
 * are written back to the table. getCachedAndUpdate emits a cached copy before the fresh one, and
 * getProfiles merges cached and fetched lists.
 */
package com.velvaza.wbear.app.ui.profile

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.ProfilesTable
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import com.sellelia.izan.rxtables.rx.RxDatabaseTableWrapper
import rx.Completable
import rx.Observable
import rx.Single

class GetProfileUseCase(private val profilesTable: ProfilesTable, private val networkClient: NetworkClient, private val modelParser: ModelParser) {
    private val rxProfilesTable by lazy { RxDatabaseTableWrapper<WProfile, String>(profilesTable) }

    /**
     * Any error from the table read, including a miss, falls back to a network fetch.
     */
    fun getProfile(id: String, fullProfile: Boolean = false): Single<WProfile> = rxProfilesTable.get(id).onErrorResumeNext { fetchProfile(id, fullProfile) }

    fun watchingProfile(id: String): Completable = single { modelParser.watchingProfileRequest(id) }.flatMapCompletable { networkClient.watchingProfile(it) }

    fun fetchProfile(id: String, fullProfile: Boolean = false): Single<WProfile> =
            single { modelParser.getProfileRequest(id, fullProfile) }.flatMap { networkClient.getProfile(it) }.flatMap {
                val profile = modelParser.profileResponse(it, fullProfile)
                // A response the parser turns into null becomes a NOT_FOUND error, and nothing is
                // stored.
                if (profile == null) singleError(ErrorManager.Type.NOT_FOUND)
                else {
                    profilesTable.put(profile)
                    single(profile)
                }

            }

    fun getCachedAndUpdate(id: String, fullProfile: Boolean = false): Observable<WProfile> =
            rxProfilesTable.get(id).onErrorReturn { null }.flatMapObservable {
                fetchProfile(id, fullProfile).toObservable().run {
                    if (it != null) startWith(it)
                    else this
                }
            }

    fun getProfiles(ids: Set<String>, fullProfile: Boolean = false): Single<List<WProfile>> {
        if (ids.isEmpty()) return single(emptyList())
        return rxProfilesTable.getAll(ids).flatMap {
            val fetched = it.map { it.id }
            val toFetch = ids.minus(fetched)
            // Only ids missing from the table are fetched, and a failed fetch returns the cached
            // part alone: for ids {a, b} with only a cached, the result is [a].
            if (toFetch.isNotEmpty()) fetchProfiles(toFetch, fullProfile).map { list -> it + list }.onErrorReturn { e -> it }
            else single(it)
        }
    }

    private fun fetchProfiles(ids: Set<String>, fullProfile: Boolean = false): Single<List<WProfile>> {
        if (ids.isEmpty()) return single(emptyList())
        return  single { modelParser.getProfilesRequest(ids, fullProfile) }
                .flatMap { networkClient.getProfiles(it) }
                .map { it.mapNotNull { modelParser.profileResponse(it.asJsonObject, fullProfile) } }
                .doOnSuccess { profilesTable.putAll(it) }

    }

}
