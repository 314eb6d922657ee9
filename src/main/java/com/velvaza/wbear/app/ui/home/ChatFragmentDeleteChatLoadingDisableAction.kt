/*
 * Sets isEnabled to false on the view it is given.
 */
package com.velvaza.wbear.app.ui.home

import android.view.View

internal object ChatFragmentDeleteChatLoadingDisableAction : (View) -> Unit {
    override fun invoke(view: View) {
        view.isEnabled = false
    }
}
