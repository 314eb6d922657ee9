/*
 * Passes a clicked message view model, unchanged, to the chat fragment's onMessageClicked handler.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.MessageViewModel

internal class ChatFragmentMessageClickAction(private val fragment: ChatFragment) : (MessageViewModel) -> Unit {
    override fun invoke(message: MessageViewModel) {
        fragment.onMessageClicked(message)
    }
}
