/*
 * Click handler with the same two steps as the other video dialogs: it clears the shared cancel
 * flag first and then dismisses the dialog.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class VideoTooLongDialogClickListener(
    private val isCancelled: Ref.BooleanRef,
    private val dialog: AlertDialog,
) : View.OnClickListener {

    override fun onClick(view: View) {
        isCancelled.element = false
        dialog.dismiss()
    }
}
