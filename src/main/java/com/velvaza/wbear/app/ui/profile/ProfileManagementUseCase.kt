/*
 * Turns profile and private-album actions into RxJava Completables. Each action builds a JSON
 * request body with the model parser and passes it to the matching network call. Only after that
 * call completes does it run a local step: updating the profiles table, posting a global event or
 * recording analytics. The follow, favorite, block and album-request actions then switch to the
 * main scheduler and map failures to error types so the navigator can show a subscription or limit
 * dialog. The remaining actions pass errors straight to the subscriber. The class holds no mutable
 * state, so each call builds an independent chain.
 */
package com.velvaza.wbear.app.ui.profile

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.ProfilesTable
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.Navigator
import com.google.gson.JsonObject
import rx.Completable

/**
 * All collaborators are injected and read-only, and every public method returns a fresh
 * Completable rather than performing work directly.
 */
class ProfileManagementUseCase constructor(
        private val navigator: Navigator,
        private val schedulers: AppSchedulers,
        private val networkClient: NetworkClient,
        private val modelParser: ModelParser,
        private val profiles: ProfilesTable,
        private val analytics: Analytics
) {

    /**
     * Because the local steps are chained with andThen, a failed follow request skips the table
     * update, the Follow event and the analytics event entirely.
     */
    fun followProfile(profileId: String): Completable =
            wrap(profileId, { networkClient.followUser(it) })
                    .andThen(completable {
                        profiles.updateFollowed(profileId, true)
                        GlobalEvents.send(WGlobalEvent.OwnProfileEvent.Follow(profileId))
                        analytics.sendEvent(Analytics.Event.FOLLOW_PROFILE)
                    })
                    .observeOn(schedulers.main)
                    .doOnError { e ->
                        when (ErrorManager.map(e)) {
                            // doOnError sits after observeOn(schedulers.main), so these navigator
                            // calls run on the main scheduler; doOnError only observes, and the
                            // error still reaches the subscriber after the dialog is requested.
                            ErrorManager.Type.SUBSCRIPTION_REQUIRED -> navigator.showFollowVipRequiredDialog()
                            ErrorManager.Type.FORBIDDEN -> navigator.showFollowLimitReachedDialog()
                            else -> {}
                        }
                    }

    /**
     * Unlike followProfile, there is no observeOn or error mapping here, so errors arrive on
     * whatever scheduler the chain ran on and no dialog is shown.
     */
    fun unFollowProfile(profileId: String): Completable =
            wrap(profileId, { networkClient.unfollowUser(it) })
                    .andThen(completable {
                        profiles.updateFollowed(profileId, false)
                        GlobalEvents.send(WGlobalEvent.OwnProfileEvent.Unfollow(profileId))
                        analytics.sendEvent(Analytics.Event.UNFOLLOW_PROFILE)
                    })

    /**
     * Adding a favorite updates the table and analytics but, unlike following, posts no global
     * event.
     */
    fun addProfileToFavorites(profileId: String): Completable =
            wrap(profileId, { networkClient.addUserToFavorites(it) })
                    .andThen(completable {
                        profiles.updateFavorite(profileId, true)
                        analytics.sendEvent(Analytics.Event.ADD_PROFILE_TO_FAVORITES)
                    })
                    .observeOn(schedulers.main)
                    .doOnError { e ->
                        when (ErrorManager.map(e)) {
                            ErrorManager.Type.SUBSCRIPTION_REQUIRED -> navigator.showAddToFavoritesVipRequiredDialog()
                            ErrorManager.Type.FORBIDDEN -> navigator.showAddToFavoritesLimitReachedDialog()
                            else -> {}
                        }
                    }

    /**
     * Mirrors addProfileToFavorites with false written to the table, without scheduler switching
     * or error dialogs.
     */
    fun removeProfileFromFavorites(profileId: String): Completable =
            wrap(profileId, { networkClient.removeUserFromFavorites(it) })
                    .andThen(completable {
                        profiles.updateFavorite(profileId, false)
                        analytics.sendEvent(Analytics.Event.REMOVE_PROFILE_FROM_FAVORITES)
                    })

    /**
     * Blocking leaves the profiles table untouched; the only local effect is the Block event
     * posted after the network call succeeds.
     */
    fun blockProfile(profileId: String): Completable =
            wrap(profileId, { networkClient.blockUser(it) })
                    .andThen(completable {
                        GlobalEvents.send(WGlobalEvent.OwnProfileEvent.Block(profileId))
                    })
                    .observeOn(schedulers.main)
                    .doOnError { e ->
                        when (ErrorManager.map(e)) {
                            ErrorManager.Type.SUBSCRIPTION_REQUIRED -> navigator.showBlockProfileVipRequiredDialog()
                            ErrorManager.Type.FORBIDDEN -> navigator.showBlockProfileLimitReachedDialog()
                            else -> {}
                        }
                    }

    /**
     * Errors from the unblock request propagate unchanged, with no dialog mapping.
     */
    fun unblockProfile(profileId: String): Completable =
            wrap(profileId, { networkClient.unblockUser(it) })
                    .andThen(completable {
                        GlobalEvents.send(WGlobalEvent.OwnProfileEvent.Unblock(profileId))
                    })

    /**
     * Album actions build their body directly from the model parser instead of through wrap, since
     * the payload is album-based rather than profile-based.
     */
    fun requestAlbumAccess(albumId: String): Completable =
            single { modelParser.albumRequest(albumId) }
                    .flatMapCompletable { networkClient.requestAlbumAccess(it) }
                    .andThen(completable {
                        analytics.sendEvent(Analytics.Event.REQUEST_ACCESS_TO_PRIVATE_ALBUM)
                    })
                    .observeOn(schedulers.main)
                    .doOnError { e ->
                        when (ErrorManager.map(e)) {
                            // Only SUBSCRIPTION_REQUIRED opens a dialog here; a FORBIDDEN error
                            // falls into the else branch and shows nothing.
                            ErrorManager.Type.SUBSCRIPTION_REQUIRED -> navigator.showRequestPrivateAlbumVipRequiredDialog()
                            else -> {}
                        }
                    }

    /**
     * Nothing is chained after the network call, so success sends no analytics or event.
     */
    fun cancelAlbumAccessRequest(albumId: String): Completable =
            single { modelParser.albumRequest(albumId) }
                    .flatMapCompletable { networkClient.cancelAlbumAccessRequest(it) }

    /**
     * The body carries both the album and the profile id, identifying whose request for this album
     * is denied.
     */
    fun denyAlbumAccess(albumId: String, profileId: String): Completable =
            single { modelParser.denyAlbumAccessRequest(albumId, profileId) }
                    .flatMapCompletable { networkClient.denyAlbumAccess(it) }
                    .andThen(completable {
                        analytics.sendEvent(Analytics.Event.DENY_ACCESS_TO_PRIVATE_ALBUM)
                    })

    /**
     * Revoking access is sent as a lock-private-album request for the given profile and is
     * recorded under the remove-access analytics event.
     */
    fun revokeAlbumAccess(albumId: String, profileId: String): Completable =
            single { modelParser.lockPrivateAlbumRequest(albumId, profileId) }
                    .flatMapCompletable { networkClient.lockPrivateAlbum(it) }
                    .andThen(completable {
                        analytics.sendEvent(Analytics.Event.REMOVE_ACCESS_TO_PRIVATE_ALBUM)
                    })

    /**
     * Granting access goes through the unlock-private-album request and is recorded under the
     * grant-access analytics event.
     */
    fun unlockPrivateAlbum(albumId: String, profileId: String): Completable =
            single { modelParser.unlockPrivateAlbumRequest(albumId, profileId) }
                    .flatMapCompletable {networkClient.unlockPrivateAlbum(it)}
                    .andThen(completable {
                        analytics.sendEvent(Analytics.Event.GRANT_ACCESS_TO_PRIVATE_ALBUM)
                    })

    fun stopWatchingAlbum(albumId: String): Completable =
            single { modelParser.albumRequest(albumId) }
                    .flatMapCompletable { networkClient.stopWatchingAlbum(it) }
                    .andThen(completable {
                        // The LockPrivateAlbum event carries no album id, so listeners cannot tell
                        // which album stopped being watched.
                        GlobalEvents.send(WGlobalEvent.OtherProfileEvent.LockPrivateAlbum)
                    })

    // Builds the profile request body and hands it to the given network call.
    private fun wrap(profileId: String, andThen: (JsonObject) -> Completable): Completable =
            single { modelParser.profileRequest(profileId) }
                    .flatMapCompletable { andThen.invoke(it) }
}
