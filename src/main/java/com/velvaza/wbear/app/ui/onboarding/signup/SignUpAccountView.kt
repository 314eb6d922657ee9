/*
 * Callbacks that the login presenter uses for profile choice and credential errors.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

interface SignUpAccountView : SignUpView {

  fun showProfileChooser(profileChoices: List<String>)

  fun showInvalidCredentials()

  fun showInvalidEmail()
}
