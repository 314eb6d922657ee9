/*
 * Sets isEnabled to true on the view it is given.
 */
package com.velvaza.wbear.app.ui.home

import android.view.View

internal object ChatFragmentMessageDeletedEnableAction : (View) -> Unit {
    override fun invoke(view: View) {
        view.isEnabled = true
    }
}
