/*
 * Holds one media item for display: owner and active viewer profiles, media type, comments and
 * like state; its var fields and comment list change in place.
 */
package com.velvaza.wbear.app.data

data class MediaViewModel(
    val id: String,
    val profileId: String,
    val activeProfileId: String,
    var activeProfileAvatarId: String?,
    var activeProfileName: String,
    val type: WMediaType,
    val comments: MutableList<CommentViewModel>,
    val isMine: Boolean,
    var isAvatar: Boolean,
    val isPrivate: Boolean,
    var likedByMe: Boolean,
    var numberOfLikes: Int,
    var profileName: String? = null,
    var avatarId: String? = null
)
