/*
 * Adds two sign-up error callbacks on top of SignUpAccountView.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

interface CreateAccountView : SignUpAccountView {

    fun showInvalidInput()

    fun showInvalidRepeatPassword()
}
