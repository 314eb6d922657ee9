/*
 * Declares the screen callbacks a media view implements beyond LceView's loading states, reporting
 * comment add and delete progress, like changes, media deletion and profile details.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.CommentViewModel
import com.velvaza.wbear.app.data.MediaViewModel
import com.velvaza.wbear.app.mvp.LceView

interface MediaView: LceView<MediaViewModel> {

    /**
     * The three delete callbacks each take the comment id, so several deletions can show separate
     * states.
     */
    fun showDeleteCommentLoading(id: String)

    fun showDeleteCommentSuccess(id: String)

    fun showDeleteCommentFailed(id: String)

    fun showAddCommentLoading()

    fun showAddCommentSuccess(comment: CommentViewModel)

    fun showAddCommentFailed()

    fun showMediaLiked()

    fun showMediaDisliked()

    fun showMediaNotFound()

    fun showMediaDeleteInProgress()

    fun showMediaDeleteFailed()

    /**
     * avatarId may be null, so implementations must handle profiles without an avatar.
     */
    fun showProfileInfo(id: String, name: String, avatarId: String?)

    fun showUserBlocked()
}
