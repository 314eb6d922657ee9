/*
 * Closes the popup dialog and then hands the stored action URL to the navigator as a deep link.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

class PopUpDeepLinkClickListener(
    private val dialog: AlertDialog,
    private val navigator: AndroidNavigator,
    private val actionUrl: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        navigator.openDeepLink(actionUrl)
    }
}
