package com.velvaza.wbear.app.data

/**
 * Single comment for profile.
 */
data class CommentViewModel(
        val id: String,
        val profileId: String,
        val text: String,
        val date: Long,
        /** true if comment is written by current profile */
        val isMine: Boolean,
        var deleteInProgress: Boolean = false,
        var displayDate: CharSequence? = null,
        var profileName: String? = null,
        var avatarId: String? = null)
