/*
 * Click listener whose only job is to close the given dialog.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissClickListener(
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
