/*
 * Declares the view contract for the weight step, adding nothing to SignUpView.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

interface SetWeightView : SignUpView
