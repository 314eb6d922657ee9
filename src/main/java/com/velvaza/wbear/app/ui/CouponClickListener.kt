/*
 * Confirms a coupon dialog by hiding the keyboard, closing the dialog and passing the typed code
 * to the block.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.velvaza.wbear.app.extensions.hideKeyboard

class CouponClickListener(
    private val codeInput: EditText,
    private val dialog: AlertDialog,
    private val block: (String) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        codeInput.hideKeyboard()
        dialog.dismiss()
        codeInput.text.toString().let { code ->
            if (code.isNotBlank())
                block(code)
        }
    }
}
