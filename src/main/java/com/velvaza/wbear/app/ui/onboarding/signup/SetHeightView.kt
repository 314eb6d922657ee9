/*
 * Marker view type for the height step; it adds nothing to SignUpView.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

interface SetHeightView : SignUpView
