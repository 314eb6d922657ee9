/*
 * Click handler that clears the shared cancel flag, dismisses the dialog and then sends the user
 * to the premium screen through the navigator.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class RequestVipDialogClickListener(
    private val isCancelled: Ref.BooleanRef,
    private val dialog: AlertDialog,
    private val navigator: AndroidNavigator,
) : View.OnClickListener {

    override fun onClick(view: View) {
        isCancelled.element = false
        dialog.dismiss()
        navigator.goToPremium()
    }
}
