/*
 * Screen contract the presenter drives: loading, generic error and permission denial.
 */
package com.velvaza.wbear.app.ui.splash

interface UpdateAvatarView {
    fun showError()

    fun showLoading()

    fun showTakeImagePermissionDenied(denyForever: Boolean)
}
