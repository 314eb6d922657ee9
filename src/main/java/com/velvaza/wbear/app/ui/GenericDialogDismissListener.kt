/*
 * Runs the optional cancel action on dismissal only while the shared flag is still true, meaning
 * no button listener has cleared it.
 */
package com.velvaza.wbear.app.ui

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class GenericDialogDismissListener(
    private val isCancelled: Ref.BooleanRef,
    private val cancelAction: (() -> Unit)?
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        if (isCancelled.element)
            cancelAction?.invoke()
    }
}
