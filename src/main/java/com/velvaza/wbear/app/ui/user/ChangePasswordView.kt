/*
 * Callbacks the password-change presenter uses to show request state.
 */
package com.velvaza.wbear.app.ui.user

interface ChangePasswordView {

    fun showLoading()

    fun showSuccess()

    fun showError()

}
