/*
 * Snackbar callback used after a chat deletion fails. When the snackbar is dismissed, it shows the
 * delete and report buttons again and re-enables every sub-view of the empty view.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.SupportFragment
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.isVisible
import com.velvaza.wbear.app.widget.EmptyView
import com.google.android.material.snackbar.Snackbar

class ChatFragmentDeleteChatFailedSnackbarCallback(private val fragment: SupportFragment,
                                                   private val chatFragment: ChatFragment) : Snackbar.Callback() {
    // Restores the chat controls unless the snackbar was closed through its action.
    override fun onDismissed(snackbar: Snackbar, event: Int) {
        // All three checks must hold. The host fragment must be on screen, its activity must be
        // visible, and the dismissal must not come from the action button, as it does with a
        // timeout or a swipe.
        if (fragment.isOnScreen() && fragment.activity.isVisible && event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
            chatFragment.deleteChatButton?.isVisible = true
            chatFragment.reportButton?.isVisible = true
            // This relies on chatFragment still having a view. If no emptyView is found, the safe
            // call skips the re-enable.
            chatFragment.view!!.findViewById<EmptyView?>(R.id.emptyView)?.applyToAllSubViews(ChatFragmentDeleteChatFailedEnableAction)
        }
    }
}
