/*
 * Click handler that sets the shared cancel flag to false before dismissing the dialog, so the
 * flag already reads false when it closes.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class VideoTooBigMobileDialogClickListener(
    private val isCancelled: Ref.BooleanRef,
    private val dialog: AlertDialog,
) : View.OnClickListener {

    override fun onClick(view: View) {
        isCancelled.element = false
        dialog.dismiss()
    }
}
