/*
 * Saves the onboarding profile description and keeps the screen's avatar in step with stored
 * preferences. onCreate attaches the view and starts the avatar stream, which emits the current id
 * and then each later update. completeProfile either goes straight to the splash screen or saves
 * the description first. On a successful save it sends an analytics event and then navigates.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.ui.UpdateProfileUseCase

class CompleteProfilePresenter(
        private val updateProfileUseCase: UpdateProfileUseCase,
        private val preferences: RxPreferences,
        private val analytics: Analytics)
    : SignUpPresenter<CompleteProfileView>() {

    override fun onCreate(view: CompleteProfileView) {
        super.onCreate(view)

        // The current avatar id comes first, then only Update events. They are read on the io
        // scheduler and delivered to the view on the UI scheduler.
        preferences.avatarId.events
                .subscribeOn(ioScheduler)
                .filter { it is RxRepository.Event.Update<*> }
                .map { (it as RxRepository.Event.Update<String>).item }
                .startWith(preferences.avatarId.getOrThrow().toObservable())
                .observeOn(uiScheduler)
                .subscribe({ view.showAvatarUpdated(it) }, { ErrorManager.map(it) })
                .track()
    }

    fun completeProfile(description: String) {
        // Blank input saves nothing and moves on as if the save had finished.
        if (description.trim().isEmpty()) {
            onActionComplete()
        } else
            updateProfileUseCase.setDescription(description)
                    .applySchedulers()
                    .doOnSubscribe { view?.showActionLoading() }
                    .doOnCompleted { analytics.sendEvent(Analytics.Event.ONBOARDING_ADD_DESCRIPTION) }
                    .subscribe({ onActionComplete() }, {
                        // Every error shows the timeout error, with its retry.
                        ErrorManager.map(it)
                        view?.showActionTimeoutError()
                    }).track()
    }

    override fun onActionComplete() {
        navigator.goToSplash()
    }

}
