/*
 * Holds one feed entry pairing a media item with its album and owner profile; type, distance and
 * date may be null.
 */
package com.velvaza.wbear.app.data

import java.util.Date

data class WFeedResponse(
    val mediaId: String,
    val albumId: String,
    val profileId: String,
    val avatarId: String,
    val isMine: Boolean,
    val profileName: String,
    val type: WMediaType?,
    val distance: Double?,
    val date: Date?,
    val likedByMe: Boolean,
    val numberOfLikes: Int,
    val isPrivateAlbumAccessible: Boolean,
    val containerIsPublic: Boolean,
)
