/*
 * Forwards an attach-button click to the chat fragment's onAttachButtonClicked handler.
 */
package com.velvaza.wbear.app.ui.home

internal class ChatFragmentAttachButtonAction(private val fragment: ChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.onAttachButtonClicked()
    }
}
