/*
 * Callbacks the email-change presenter uses to show request state.
 */
package com.velvaza.wbear.app.ui.user

interface ChangeEmailView {

    fun showLoading()

    fun showSuccess()

    fun showConflictError()

    fun showGenericError()

}
