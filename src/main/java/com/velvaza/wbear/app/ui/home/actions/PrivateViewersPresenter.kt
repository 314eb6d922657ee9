/*
 * Loads the active profile's requested and granted viewers for one private album into a view
 * model, and runs deny, unlock and revoke actions for single viewers. loadProfiles chains active
 * profile id, profile, private viewers and viewer profiles on ioScheduler, then delivers on
 * uiScheduler. Deny and unlock also lower the stored private-viewers badge, while revoke does not.
 * Each subscription is passed to track().
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WPrivateViewers
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.data.decInt
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.home.GetMediaInfoUseCase
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase

class PrivateViewersPresenter(private val preferences: RxPreferences,
                              private val mediaInfo: GetMediaInfoUseCase,
                              private val profiles: GetProfileUseCase,
                              private val profileManagement: ProfileManagementUseCase
) : RxPresenter<PrivateViewersView>() {

    fun loadProfiles() {
        preferences.activeProfileId
            .getOrThrow()
            .subscribeOn(ioScheduler)
            .flatMap { profileId -> profiles.getProfile(profileId) }
            .flatMap { profile ->
                // Viewers of the first non-public album
                for (album in profile.albums) {
                    if (!album.isPublic) {
                        return@flatMap mediaInfo.getPrivateViewers(album.id)
                    }
                }
                // With no private album this exception reaches the error callback, so the view
                // shows the timeout error instead of content.
                throw NoSuchElementException("Collection contains no element matching the predicate.")
            }
            .flatMap { (albumId, requestedProfiles, grantedProfiles) ->
                val requestedProfileIds = requestedProfiles.map { it.profileId }
                val grantedProfileIds = grantedProfiles.map { it.profileId }
                // A profile id may appear in both lists, so toSet keeps it to one fetch.
                val ids = requestedProfileIds + grantedProfileIds
                profiles.getProfiles(ids.toSet()).map {
                    // The inner `it` is one profile. A profile whose id is in both request and
                    // grant lists goes only to requested, and granted then lacks it.
                    val (requested, granted) = it.partition { requestedProfileIds.contains(it.id) }
                    // For example, requests [a, b] and grants [c] give requested entries a and b
                    // with granted=false, and c with granted=true.
                    PrivateViewersViewModel(
                        albumId,
                        requested.parse(false).sortedUsing(requestedProfiles),
                        granted.parse(true).sortedUsing(grantedProfiles)
                    )
                }

            }
            .observeOn(uiScheduler)
            .doOnSubscribe { view?.showLoading() }
            .subscribe({ view?.showContent(it) }, {
                // Every error reaches the view through the timeout error state.
                ErrorManager.map(it)
                view?.showTimeoutError()
            }).track()
    }


    /**
     * The badge drops by one only after the call completes; a failure leaves it unchanged.
     */
    fun denyAlbumAccess(albumId: String, profileId: String) = profileManagement.denyAlbumAccess(albumId, profileId)
        .doOnCompleted { preferences.privateViewersBadge.source.decInt() }
        .applySchedulers()
        .subscribe({ view?.showAlbumAccessDenied(profileId) }, ::showTimeoutErrorIfTimedOut).track()

    /**
     * Like deny, the badge is decremented only when the unlock completes. The view receives
     * profileId so it can update that one entry.
     */
    fun unlockPrivateAlbum(albumId: String, profileId: String) = profileManagement.unlockPrivateAlbum(albumId, profileId)
        .doOnCompleted { preferences.privateViewersBadge.source.decInt() }
        .applySchedulers()
        .subscribe({ view?.showPrivateAlbumUnlocked(profileId) }, ::showTimeoutErrorIfTimedOut).track()

    /**
     * No badge change here, unlike deny and unlock.
     */
    fun revokeAlbumAccess(albumId: String, profileId: String) = profileManagement.revokeAlbumAccess(albumId, profileId)
        .applySchedulers()
        .subscribe({ view?.showAlbumAccessRevoked(profileId) }, ::showTimeoutErrorIfTimedOut).track()

    /**
     * Errors that do not map to TIMEOUT are mapped and then dropped, so the view is not told about
     * them.
     */
    private fun showTimeoutErrorIfTimedOut(error: Throwable) {
        if (ErrorManager.map(error) == ErrorManager.Type.TIMEOUT) view?.showTimeoutError()
    }

    /**
     * Every entry gets the same granted flag from the caller. The result is mutable to match the
     * view model's list types.
     */
    private fun List<WProfile>.parse(granted: Boolean) = map {
        PrivateViewersViewModel.Entry(it.id, it.avatarId, it.name, it.home, granted)
    }.toMutableList()

    // Newest viewer entry first, by the date of the matching source entry
    private fun List<PrivateViewersViewModel.Entry>.sortedUsing(source: List<WPrivateViewers.Entry>) =
        sortedByDescending { entry -> source.first { it.profileId == entry.profileId }.date }.toMutableList()
}
