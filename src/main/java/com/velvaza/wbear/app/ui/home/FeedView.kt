/*
 * Paged content view for feed entry lists, adding callbacks for like, dislike and block results,
 * hiding media and grid span changes.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.FeedEntryViewModel
import com.velvaza.wbear.app.mvp.LcePagedView

interface FeedView : LcePagedView<List<FeedEntryViewModel>> {
    fun showMediaLiked(id: String)
    fun showMediaDisliked(id: String)
    fun showProfileBlocked(id: String)
    fun setGridSpan(newSpan: Int?)
    fun hideMedia(id: String)
}
