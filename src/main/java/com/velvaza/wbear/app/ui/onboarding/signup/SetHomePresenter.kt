/*
 * Saves the home value through UpdateProfileUseCase and then moves on to the date of birth step. A
 * null or blank value skips saving and navigates at once. A real value shows loading, sends the
 * analytics event only when the save completes, and on any error shows the timeout error instead
 * of navigating.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.ui.UpdateProfileUseCase

class SetHomePresenter(private val updateProfileUseCase: UpdateProfileUseCase,
                       private val analytics: Analytics
) : SignUpPresenter<SetHomeView>() {

    fun setHome(home: String? = null) {
        // Whitespace-only input such as "  " counts as blank and skips the save.
        if (!home.isNullOrBlank()) {
            view?.showActionLoading()
            updateProfileUseCase.setHome(home)
                            .applySchedulers()
                            .doOnCompleted { analytics.sendEvent(Analytics.Event.ONBOARDING_ADD_HOME) }
                            .subscribe(
                                    { onActionComplete() },
                                    {
                                        // Every error shows the timeout error, with its retry.
                                        ErrorManager.map(it)
                                        view?.showActionTimeoutError()
                                    })
                    .track()
        } else onActionComplete()
    }

    /**
     * Runs both after a successful save and when no home was given.
     */
    override fun onActionComplete() = navigator.goToSetDateOfBirth()
}
