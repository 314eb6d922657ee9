/*
 * Holds a profile's data: a required id and name; optional avatar, description, distance, tags,
 * measurements, birth date and last-active time; its albums; follower and following counts; and
 * the isFollowedByMe, isFavorite and connected flags.
 */
package com.velvaza.wbear.app.data

import java.util.Date

data class WProfile(
    val id: String,
    val avatarId: String?,
    val name: String,
    val description: String?,
    val distance: Double?,
    val myTags: List<String>?,
    val mySearch: List<String>?,
    val height: Double?,
    val weight: Double?,
    val dateOfBirth: Date?,
    val home: String?,
    val aboutMe: String?,
    val albums: List<WAlbum>,
    val followersCount: Int,
    val followingCount: Int,
    val isFollowedByMe: Boolean,
    val isFavorite: Boolean,
    val lastActive: Date?,
    val connected: Boolean
)
