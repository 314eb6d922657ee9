/*
 * Sends a password change through the use case; the view shows loading on subscription, then
 * success, or a single error for any failure.
 */
package com.velvaza.wbear.app.ui.user

import com.velvaza.wbear.app.mvp.RxPresenter

class ChangePasswordPresenter(private val userManagement: UserManagementUseCase) : RxPresenter<ChangePasswordView>() {

    fun updatePassword(newPassword: String) {
        userManagement.updatePassword(newPassword)
                .applySchedulers()
                .doOnSubscribe { view?.showLoading() }
                .subscribe({
                    // The safe call skips the update when the view is null.
                    view?.showSuccess()
                }, {
                    view?.showError()
                })
                .track()
    }

}
