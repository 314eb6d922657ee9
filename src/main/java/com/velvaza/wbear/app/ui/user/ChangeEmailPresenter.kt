/*
 * Sends an email change through the use case and reports it to the attached view: loading on
 * subscription, then success or an error.
 */
package com.velvaza.wbear.app.ui.user

import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.RxPresenter

class ChangeEmailPresenter(private val userManagement: UserManagementUseCase) : RxPresenter<ChangeEmailView>() {

    fun updateEmail(newEmail: String) {
        userManagement.updateEmail(newEmail)
                .applySchedulers()
                .doOnSubscribe { view?.showLoading() }
                .subscribe({
                    view?.showSuccess()
                }, {
                    // Only an ALREADY_EXISTS classification gets the conflict message; every other
                    // failure falls back to the generic error.
                    when (ErrorManager.map(it)) {
                        ErrorManager.Type.ALREADY_EXISTS -> view?.showConflictError()
                        else -> view?.showGenericError()
                    }
                })
                .track()
    }

}
