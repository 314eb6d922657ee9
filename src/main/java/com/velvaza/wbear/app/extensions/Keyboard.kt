/*
 * Shows or hides the soft keyboard through InputMethodManager, and reports the keyboard opening by
 * watching global layout passes of a view.
 */
package com.velvaza.wbear.app.extensions

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import java.io.Closeable

private fun View.imm() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun View.showKeyboard() {
    imm().showSoftInput(this, 0)
}

fun View.hideKeyboard() {
    imm().hideSoftInputFromWindow(windowToken, 0)
}

fun View.onKeyboardOpened(
    block: () -> Unit
): Closeable {
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val diff = rootView.height - height
        // A height gap above 100 px counts as the keyboard being open. For example, a root height
        // of 1920 and a view height of 1200 give 720, so block runs, and it runs again on every
        // later layout while the gap lasts.
        if (diff > 100) {
            block()
        }
    }

    viewTreeObserver.addOnGlobalLayoutListener(listener)

    return Closeable {
        viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
