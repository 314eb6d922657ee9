/*
 * Dialog action that copies a text message to the system clipboard and then confirms the copy with
 * a toast.
 */
package com.velvaza.wbear.app.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.MessageViewModel
import com.velvaza.wbear.app.extensions.toast

internal class ChatFragmentCopyMessageAction(private val clipboardManager: ClipboardManager,
                                             private val message: MessageViewModel,
                                             private val fragment: ChatFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // The message must be a MessageViewModel.Text, and its text is used both as the clip label
        // and as the copied plain-text content.
        clipboardManager.setPrimaryClip(ClipData.newPlainText((message as MessageViewModel.Text).text, (message as MessageViewModel.Text).text))
        fragment.toast(R.string.wchat_messagecopied_alert)
    }
}
