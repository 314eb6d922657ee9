/*
 * Snackbar callback used after a message deletion fails. When the snackbar is dismissed, it
 * re-enables every sub-view of the empty view and leaves the buttons as they are.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.SupportFragment
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.isVisible
import com.velvaza.wbear.app.widget.EmptyView
import com.google.android.material.snackbar.Snackbar

class ChatFragmentDeleteMessageFailedSnackbarCallback(private val fragment: SupportFragment,
                                                      private val chatFragment: ChatFragment) : Snackbar.Callback() {
    // Re-enables the empty view unless the snackbar was closed through its action.
    override fun onDismissed(snackbar: Snackbar, event: Int) {
        // The visibility checks run on the host fragment, while the view lookup below uses
        // chatFragment. An action-button dismissal skips the re-enable.
        if (fragment.isOnScreen() && fragment.activity.isVisible && event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
            // This relies on chatFragment still having a view. A missing emptyView means nothing
            // is re-enabled.
            chatFragment.view!!.findViewById<EmptyView?>(R.id.emptyView)?.applyToAllSubViews(ChatFragmentDeleteMessageFailedEnableAction)
        }
    }
}
