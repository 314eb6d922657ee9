/*
 * Holds a full media item with its container, like state and comments.
 */
package com.velvaza.wbear.app.data

import java.util.Date

data class WMedia(
    val id: String,
    val profileId: String,
    val container: WContainer,
    val mediaType: WMediaType,
    val isMine: Boolean,
    val likedByMe: Boolean,
    val numberOfLikes: Int,
    val comments: List<WComment>,
    val numberOfComments: Int,
    val createdAt: Date,
)
