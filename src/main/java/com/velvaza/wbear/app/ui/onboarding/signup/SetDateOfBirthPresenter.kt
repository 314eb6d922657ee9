/*
 * Saves the date of birth chosen on the signup screen and then moves the flow on to the height
 * step. The fragment's Next action calls setDateOfBirth, which either saves through the profile
 * use case while the view shows loading, or, with no date, navigates at once.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.ui.UpdateProfileUseCase
import java.util.Date

class SetDateOfBirthPresenter(
        private val updateProfileUseCase: UpdateProfileUseCase,
        private val analytics: Analytics
) : SignUpPresenter<SetDateOfBirthView>() {

    /**
     * A null date saves nothing and goes straight to the height step.
     */
    fun setDateOfBirth(date: Date? = null) {
        if (date != null) {
            view?.showActionLoading()
            // The analytics event fires only on success. Every error shows the timeout error.
            updateProfileUseCase.setDateOfBirth(date)
                    .applySchedulers()
                            .doOnCompleted { analytics.sendEvent(Analytics.Event.ONBOARDING_ADD_DATE_OF_BIRTH) }
                            .subscribe(::onActionComplete) { error ->
                                ErrorManager.map(error)
                                view?.showActionTimeoutError()
                            }
                    .track()
        } else onActionComplete()
    }

    /**
     * Also serves as the save's success callback, so both paths end at goToSetHeight.
     */
    override fun onActionComplete() {
        navigator.goToSetHeight()
    }

}
