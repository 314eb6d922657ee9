/*
 * Keeps the invite screen's avatar in step with the stored avatar id and shares a generated invite
 * image. onCreate streams the id to the view, and share hands the image file to the navigator or
 * reports denied permission.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.home.GetMediaInfoUseCase

class InviteFriendsPresenter(val preferences: RxPreferences,
                             val media: GetMediaInfoUseCase,
                             val invite: InviteFriendsUseCase) : RxPresenter<InviteFriendsView>() {

    override fun onCreate(view: InviteFriendsView) {
        super.onCreate(view)
        // Only Update events carry an id, so the filter makes the cast below safe. startWith emits
        // the stored value first, so the view shows it before any change arrives.
        preferences.avatarId.events
                .subscribeOn(ioScheduler)
                .filter { it is RxRepository.Event.Update<*> }
                .map { (it as RxRepository.Event.Update<String>).item }
                .startWith(preferences.avatarId.get().toObservable())
                .observeOn(uiScheduler)
                .subscribe({ view.showAvatarUpdated(it) }, { ErrorManager.map(it) })
                .track()
    }

    fun share(id: String, text: CharSequence) {
        invite.generateShareImage(id)
                .applySchedulers()
                .subscribe({
                    navigator.shareInvitation(it, text)
                }, {
                    // Only the two permission outcomes reach the view, with true meaning denied
                    // forever; every other error is mapped and then dropped.
                    when (ErrorManager.map(it)) {
                        ErrorManager.Type.PERMISSION_DENIED -> view?.showPermissionDenied(false)
                        ErrorManager.Type.PERMISSION_DENIED_FOREVER -> view?.showPermissionDenied(true)
                        else -> Unit
                    }
                }).track()
    }
}
