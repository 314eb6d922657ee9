/*
 * Wraps an input field with attach and send buttons and a spinner, all inflated from one layout.
 * start registers handlers and keeps the Closeable handle each one returns in a list. reset closes
 * and drops those handles and returns the widget to an empty state, so each start call is paired
 * with a later reset. The send button is enabled only while the input holds non-blank text.
 */
package com.velvaza.wbear.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.hideKeyboard
import com.velvaza.wbear.app.extensions.onChange
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.showKeyboard
import com.velvaza.wbear.app.extensions.toVisibility
import kotlinx.android.synthetic.main.widget_comment_input.view.*
import java.io.Closeable

class CommentInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Handles returned by start, closed and cleared by reset.
     */
    private val closeables = mutableListOf<Closeable>()

    init {
        inflate(context, R.layout.widget_comment_input, this)
    }

    fun start(onSend: () -> Unit, onAttach: (() -> Unit)? = null) {
        closeables += attachButton.onClick {
            onAttach?.invoke()
        }

        closeables += sendMessageButton.onClick {
            onSend()
        }
        closeables += sendMessageInput.onChange {
            // Empty or blank text, such as "  ", keeps sending disabled.
            sendMessageButton.isEnabled = !it.isNullOrBlank()
        }
    }

    fun reset() {
        closeables.forEach { it.close() }
        closeables.clear()

        spinnerVisible = false
        text = null
        // The button is disabled directly instead of relying on the text-change handler registered
        // in start.
        sendMessageButton.isEnabled = false
    }

    fun showKeyboard() {
        sendMessageInput.requestFocus()
        sendMessageInput.showKeyboard()
    }

    fun hideKeyboard() {
        sendMessageInput.clearFocus()
        sendMessageInput.hideKeyboard()
    }

    var spinnerVisible
        get() = sendMessageSpinner.visibility == VISIBLE
        set(value) {
            sendMessageSpinner.visibility = value.toVisibility()
        }

    var attachButtonVisible
        get() = attachButton.visibility == VISIBLE
        set(value) {
            attachButton.visibility = value.toVisibility()
        }

    fun setHint(@StringRes resId: Int) {
        sendMessageInput.setHint(resId)
    }

    var text: CharSequence?
        get() = sendMessageInput.text.toString()
        set(value) {
            sendMessageInput.setText(value)
        }

}
