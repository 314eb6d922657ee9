/*
 * Saves the height chosen on the signup screen and then moves the flow to the weight step.
 * setHeight either saves through the profile use case, showing loading until it finishes, or with
 * no height navigates at once.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.ui.UpdateProfileUseCase

class SetHeightPresenter(
        private val updateProfileUseCase: UpdateProfileUseCase,
        private val analytics: Analytics
) : SignUpPresenter<SetHeightView>() {

    /**
     * A null height, when the slider was never moved, skips the save.
     */
    fun setHeight(height: Double? = null) {
        if (height != null) {
            view?.showActionLoading()
            // The analytics event fires only on success. Every error shows the timeout error.
            updateProfileUseCase.setHeight(height)
                    .applySchedulers()
                            .doOnCompleted { analytics.sendEvent(Analytics.Event.ONBOARDING_ADD_HEIGHT) }
                            .subscribe(::onActionComplete) { error ->
                                ErrorManager.map(error)
                                view?.showActionTimeoutError()
                            }
                    .track()
        } else onActionComplete()
    }

    /**
     * Also the save's success callback, so both paths end at goToSetWeight.
     */
    override fun onActionComplete() {
        navigator.goToSetWeight()
    }

}
