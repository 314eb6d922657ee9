/*
 * Adds avatar refreshes to the sign-up view contract that the presenter drives.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

interface CompleteProfileView : SignUpView {

	fun showAvatarUpdated(id: String)

}
