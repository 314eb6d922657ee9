/*
 * Marker view type for login; it adds nothing to the sign-up account view.
 */
package com.velvaza.wbear.app.ui.onboarding

import com.velvaza.wbear.app.ui.onboarding.signup.SignUpAccountView

interface LoginView : SignUpAccountView
