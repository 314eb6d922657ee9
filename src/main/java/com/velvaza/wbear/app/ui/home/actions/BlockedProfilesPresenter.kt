/*
 * Loads pages of blocked profiles and unblocks single profiles, sending each result to the
 * attached view. Both calls build an Rx chain with applySchedulers and register the subscription
 * with track. Every view call goes through view?., so a result that arrives while no view is
 * attached is dropped.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.Paging
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase

class BlockedProfilesPresenter(private val blockedProfiles: GetBlockedProfilesUseCase,
                               private val profileManagement: ProfileManagementUseCase) : RxPresenter<BlockedProfilesView>() {

    /**
     * The same paging value reaches showLoading, showContent and showTimeoutError, so the view
     * knows which page a result belongs to. Any failure, whatever its type, is shown as a timeout.
     */
    fun loadProfiles(paging: Paging = Paging.First) {
        val subscription =
                blockedProfiles.getBlockedProfiles(paging)
                        .applySchedulers()
                        .doOnSubscribe { view?.showLoading(paging) }
                        .subscribe({ profiles -> view?.showContent(profiles, paging) },
                                { error -> view?.showTimeoutError(paging) })
        subscription.track()
    }

    /**
     * On failure the error only goes to ErrorManager.map, and the view gets no callback.
     */
    fun unblockProfile(id: String) {
        val subscription =
                profileManagement.unblockProfile(id)
                        .applySchedulers()
                        .subscribe(
                                { view?.showProfileUnblocked(id) },
                                { error -> ErrorManager.map(error) }
                        )
        subscription.track()
    }
}
