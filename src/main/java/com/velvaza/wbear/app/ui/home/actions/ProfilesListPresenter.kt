/*
 * Drives a profiles list screen from its ProfilesListConfig and pushes results to a
 * ProfilesListView. loadInfo fetches header data, loadProfiles builds a request, fetches it and
 * parses it for one page, and the remaining methods send follow, favorite, block or like changes
 * through the management use cases. Each subscription is passed to track() from RxPresenter, and
 * results reach the view only through the nullable view reference, so nothing is shown once the
 * view is gone.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.Paging
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.home.MediaManagementUseCase
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase
import rx.Single

class ProfilesListPresenter(
        private val config: ProfilesListConfig,
        private val profiles: GetProfileUseCase,
        private val preferences: RxPreferences,
        private val networkClient: NetworkClient,
        private val modelParser: ModelParser,
        private val profileManagement: ProfileManagementUseCase,
        private val mediaManagement: MediaManagementUseCase
) : RxPresenter<ProfilesListView>() {

    fun loadInfo() {

        // Liked-media lists get no header info, so nothing is loaded for them.
        if (type == WProfilesListType.LIKED_MEDIA) return

        val profileName = profiles.getProfile(ownerId).map(WProfile::name)
        // isMe is worked out again from the active profile id in preferences, not taken from
        // config.isMe.
        val isMeObservable = preferences.activeProfileId.getOrThrow().map { it == ownerId }
        // Both singles must succeed for the header to show; a failure in either goes to
        // ErrorManager and the view gets nothing.
        val infoObservable = Single.zip(profileName, isMeObservable, ::ProfilesListInfo)

        val subscription = infoObservable.applySchedulers().subscribe(
                { view?.showInfo(it) },
                { ErrorManager.map(it) }
        )
        subscription.track()
    }


    fun loadProfiles(search: String?, sort: WSortType, paging: Paging) {
        // The request is built from the configured type and owner plus the caller's page, sort and
        // optional search text, then sent and parsed; an error at any step ends up in the error
        // branch below.
        val subscription = single { modelParser.profilesListRequest(type, ownerId, paging, sort, search) }
                .flatMap { networkClient.getProfilesList(type, it) }
                .map(modelParser::profilesListResponse)
                .applySchedulers()
                .doOnSubscribe { view?.showLoading(paging) }
                .subscribe(
                        { view?.showContent(it, paging) },
                        { when (ErrorManager.map(it)) {
                            // Subscription-required errors get their own view; every other type
                            // shows the timeout error.
                            ErrorManager.Type.SUBSCRIPTION_REQUIRED -> view?.showSubscriptionRequiredError()
                            else -> view?.showTimeoutError(paging)
                        }}
                )

        subscription.track()
    }

    fun unFollowProfile(id: String) {
        // The result is ignored and the view is not refreshed after an unfollow.
        val subscription = profileManagement.unFollowProfile(id).applySchedulers().subscribeAndIgnoreResults()
        subscription.track()
    }

    fun removeProfileFromFavorites(id: String) {
        val subscription = profileManagement.removeProfileFromFavorites(id).applySchedulers().subscribeAndIgnoreResults()
        subscription.track()
    }

    fun unblockProfile(id: String) {
        val subscription = profileManagement.unblockProfile(id).applySchedulers().subscribeAndIgnoreResults()
        subscription.track()
    }

    fun followProfile(id: String) {
        val subscription = profileManagement.followProfile(id)
                .onErrorComplete()
                .applySchedulers()
                .subscribe{ view?.reloadUI() }
        subscription.track()
    }

    fun likeMedia(id: String) {
        val subscription = mediaManagement.likeMedia(id)
                .onErrorComplete()
                .applySchedulers()
                .subscribe{ view?.reloadUI() }
        subscription.track()
    }

    /**
     * Read from config on each access; the presenter keeps no copy.
     */
    private val ownerId: String
        get() = config.ownerId

    private val type: WProfilesListType
        get() = config.type

}
