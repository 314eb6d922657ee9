/*
 * Shared base for sign-up steps with email and password fields, where each subclass supplies the
 * two EditText views. Starting a request clears old field errors, and showing an invalid email or
 * credentials error puts the message on its field and re-enables the UI so the user can correct
 * it.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import android.widget.EditText
import com.velvaza.wbear.app.R

abstract class SignUpAccountFragment<P : SignUpAccountPresenter<*>> : SignUpFragment<P>(), SignUpAccountView {

    abstract fun getEmailInput(): EditText

    abstract fun getPasswordInput(): EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These account screens show no options menu.
        setHasOptionsMenu(false)
    }

    override fun showActionLoading() {
        super.showActionLoading()
        getEmailInput().error = null
        getPasswordInput().error = null
    }

    override fun showInvalidEmail() {
        getEmailInput().error = getString(R.string.onboardingloginpasswordviewcontroller_emailtextfieldmessage_alert)
        enableUi(true)
    }

    override fun showInvalidCredentials() {
        getPasswordInput().error = getString(R.string.loginviewcontroller_invalidcredentials_alert)
        enableUi(true)
    }

    /**
     * Always takes the first profile without asking, so the list must not be empty.
     */
    override fun showProfileChooser(list: List<String>) = presenter.profileChosen(list[0])

    override fun enableUi(enable: Boolean) {
        super.enableUi(enable)
        getEmailInput().isEnabled = enable
        getPasswordInput().isEnabled = enable
    }
}
