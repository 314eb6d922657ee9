/*
 * Binds one comment row in a RecyclerView list, showing the author name, the text, a relative
 * date, an optional avatar and either an overflow button or a delete spinner. Views are looked up
 * lazily and reused as the holder is recycled. Click listeners are set once and read the currently
 * bound item, so taps go to the shared CommentListener for whichever comment the row shows at that
 * moment.
 */
package com.velvaza.wbear.app.ui.home

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.CommentViewModel
import com.velvaza.wbear.app.extensions.invisible
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder

internal class CommentHolder(parent: ViewGroup, layoutResource: Int, val listener: CommentListener) :
    RecyclerHolder<CommentViewModel>(parent, layoutResource) {

  val avatar: SimpleDraweeView by lazy { itemView.findViewById(R.id.commentAvatar) as SimpleDraweeView }
  val profileName: TextView by lazy { itemView.findViewById(R.id.commentProfileName) as TextView }
  val text: TextView by lazy { itemView.findViewById(R.id.commentText) as TextView }
  val date: TextView by lazy { itemView.findViewById(R.id.commentDate) as TextView }
  val actions: View by lazy { itemView.findViewById(R.id.commentActions) }
  val spinner: View by lazy { itemView.findViewById(R.id.deleteCommentSpinner) }
  val divider: View by lazy { itemView.findViewById(R.id.divider) }

  /**
   * The same pixel size is used for both the width and the height of the avatar thumbnail.
   */
  val imageSize: Int by lazy { itemView.resources.getDimensionPixelSize(R.dimen.comment_avatar_size) }

  /**
   * Nothing is reported for a tap made before any item has been bound.
   */
  init {
    avatar.setOnClickListener {
      item?.let { listener.onAvatarClicked(it.profileId) }
    }
    actions.setOnClickListener {
      item?.let { listener.onOverflowClicked(actions, it.id, it.isMine) }
    }
  }

  override fun bind(item: CommentViewModel) {
    super.bind(item)

    // Only the first row has no divider above it.
    divider.visibility = (adapterPosition != 0).toVisibility()

    // The overflow button and the delete spinner are never shown together, so an in-progress
    // delete cannot be started again from this row.
    actions.visibility = (!item.deleteInProgress).toVisibility()
    spinner.visibility = (item.deleteInProgress).toVisibility()

    profileName.text = item.profileName
    text.text = item.text

    // The relative date is computed once and kept on the item
    if (item.displayDate == null) {
      item.displayDate = DateUtils.getRelativeTimeSpanString(context, item.date, true)
    }
    date.text = item.displayDate

    // With no avatar id, the avatar is made invisible but keeps its space, so the row layout stays
    // aligned. visible() is still needed because a recycled row may have been hidden by an earlier
    // bind.
    item.avatarId?.let {
      avatar.visible()
      avatar.loadMedia(it, WImageSize.THUMBNAIL, imageSize, imageSize)
    } ?: avatar.invisible()

  }
}
