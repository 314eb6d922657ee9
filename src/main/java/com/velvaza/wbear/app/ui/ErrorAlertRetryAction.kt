/*
 * Retry action for an error dialog that closes the dialog first and then runs the retry callback.
 */
package com.velvaza.wbear.app.ui

import android.content.DialogInterface

internal class ErrorAlertRetryAction(
    private val retryCallback: () -> Unit
) : (DialogInterface) -> Unit {

    override fun invoke(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
        retryCallback()
    }
}
