/*
 * Runs the reset request and reports to the attached view, which may be null after detach.
 */
package com.velvaza.wbear.app.ui.onboarding

import com.velvaza.wbear.app.mvp.RxPresenter

class ResetPasswordPresenter(
        private val useCase: ResetPasswordUseCase
) : RxPresenter<ResetPasswordView>() {

    fun resetPassword(email: String) {
        // Loading shows on subscribe. The subscription is handed to the base presenter through
        // track.
        useCase.resetPassword(email)
                .applySchedulers()
                .doOnSubscribe { view?.showLoading() }
                // Errors end the flow the same way as success
                .subscribe({ view?.showSuccess() }, { view?.showSuccess() })
                .track()
    }

}
