/*
 * Click handler that clears the shared cancel flag and then dismisses the dialog. It takes no
 * other action, and the flag is false before the close.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class VideoTooBigWifiDialogClickListener(
    private val isCancelled: Ref.BooleanRef,
    private val dialog: AlertDialog,
) : View.OnClickListener {

    override fun onClick(view: View) {
        isCancelled.element = false
        dialog.dismiss()
    }
}
