/*
 * Sets each given view's enabled state to the flag fixed at construction.
 */
package com.velvaza.wbear.app.ui.home

import android.view.View

internal class ChatFragmentEnableSubViews(private val enabled: Boolean) : (View) -> Unit {
    override fun invoke(view: View) {
        view.isEnabled = enabled
    }
}
