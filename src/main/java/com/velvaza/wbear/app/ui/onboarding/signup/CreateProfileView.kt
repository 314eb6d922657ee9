/*
 * Callbacks for image-picker outcomes while a profile is created, on top of SignUpView.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.data.WPickedMedia

interface CreateProfileView : SignUpView {
	fun showTakeImagePermissionDenied(denyForever: Boolean)
	fun showTakeImageError()
	fun showTakeImageSuccess(media: WPickedMedia)
}
