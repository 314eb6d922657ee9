/*
 * Marker view type for the date-of-birth step; it adds nothing to SignUpView.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

interface SetDateOfBirthView : SignUpView
