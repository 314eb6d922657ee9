/*
 * Saves the chosen weight through UpdateProfileUseCase and then opens the complete profile screen.
 * A null weight skips saving and navigates at once. Otherwise it shows loading, sends the
 * analytics event only when the save completes, and on any error shows the timeout error and stays
 * on this step.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.ui.UpdateProfileUseCase

class SetWeightPresenter(private val updateProfileUseCase: UpdateProfileUseCase,
                         private val analytics: Analytics
) : SignUpPresenter<SetWeightView>() {

    fun setWeight(weight: Double? = null) {
        // Null when the user never moved the selector.
        if (weight != null) {
            view?.showActionLoading()
            updateProfileUseCase.setWeight(weight)
                            .applySchedulers()
                            .doOnCompleted { analytics.sendEvent(Analytics.Event.ONBOARDING_ADD_WEIGHT) }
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
     * Runs both after a successful save and when the weight was skipped.
     */
    override fun onActionComplete() = navigator.goToCompleteProfile()
}
