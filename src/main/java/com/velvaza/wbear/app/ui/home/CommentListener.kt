/*
 * Callbacks for a tapped comment avatar and for a tapped overflow button that include ownership.
 */
package com.velvaza.wbear.app.ui.home

import android.view.View

internal interface CommentListener {
  fun onAvatarClicked(profileId: String)

  fun onOverflowClicked(view: View, commentId: String, isMine: Boolean)
}
