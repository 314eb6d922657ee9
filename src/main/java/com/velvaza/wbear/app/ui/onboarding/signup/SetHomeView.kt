/*
 * Declares the view contract for the home step, adding nothing to SignUpView.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

interface SetHomeView : SignUpView
