package com.velvaza.wbear.app.ui.onboarding.signup

/**
 * Interface for the signup presenter to communicate actions to the view.
 */
interface SignUpView {
    fun showActionLoading()
    /**
     * Timeout is the only error this view can show.
     */
    fun showActionTimeoutError()
}
