/*
 * Holds the data shown for one feed media entry. Only likedByMe and numberOfLikes are mutable, so
 * like state can change in place, while type, distance, date and description may be null.
 */
package com.velvaza.wbear.app.data

import java.util.Date

data class FeedEntryViewModel(
        val mediaId: String,
        val albumId: String,
        val profileId: String,
        val avatarId: String,
        val isMine: Boolean,
        val profileName: String,
        val type: WMediaType?,
        val distance: Double?,
        val date: Date?,
        val isPrivateAlbumAccessible: Boolean,
        val containerIsPublic: Boolean,
        val description: CharSequence?,
        var likedByMe: Boolean,
        var numberOfLikes: Int)
