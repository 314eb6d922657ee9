/*
 * Positive button handler that clears the shared cancel flag so the dismiss listener stays silent,
 * closes the dialog, then runs the positive action.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class GenericDialogPositiveClickListener(
    private val isCancelled: Ref.BooleanRef,
    private val dialog: AlertDialog,
    private val positiveAction: () -> Unit
) : View.OnClickListener {

    override fun onClick(v: View) {
        isCancelled.element = false
        dialog.dismiss()
        positiveAction()
    }
}
