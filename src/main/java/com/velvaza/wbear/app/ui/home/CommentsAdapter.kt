/*
 * Shows comments using a single row layout and creates one CommentHolder per row that forwards
 * taps to the shared listener. The input list is copied into a new mutable list.
 */
package com.velvaza.wbear.app.ui.home

import android.view.ViewGroup
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.CommentViewModel
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter

internal class CommentsAdapter(
    list: List<CommentViewModel>,
    val listener: CommentListener
) : RecyclerAdapter<CommentViewModel>(list.toMutableList()) {

  init {
    // Stable ids are off, so RecyclerView does not match rows by the id from stableItemId.
    setHasStableIds(false)
  }

  override fun viewTypeFor(item: CommentViewModel, position: Int): Int = R.layout.list_item_comment

  override fun stableItemId(item: CommentViewModel): Long = item.id.hashCode().toLong()

  override fun createHolder(parent: ViewGroup, viewType: Int): CommentHolder =
      CommentHolder(parent, viewType, listener)
}
