/*
 * Closes a limit-reached dialog, clearing the shared flag first so a dismiss listener reading it
 * won't treat this as a cancel.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class BlockProfileLimitReachedClickListener(
    private val isCancelled: Ref.BooleanRef,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        isCancelled.element = false
        dialog.dismiss()
    }
}
