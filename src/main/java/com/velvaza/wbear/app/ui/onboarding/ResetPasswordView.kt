/*
 * Callbacks the reset presenter drives: loading first, then the final result.
 */
package com.velvaza.wbear.app.ui.onboarding

interface ResetPasswordView {

    fun showLoading()

    fun showSuccess()

}
