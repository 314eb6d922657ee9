/*
 * Contract for a view that shows splash status updates and splash errors.
 */
package com.velvaza.wbear.app.ui.splash

interface SplashView {
    fun showStatus(status: SplashStatus)
    fun showError(error: SplashError)
}
