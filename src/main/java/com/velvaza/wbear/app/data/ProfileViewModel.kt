package com.velvaza.wbear.app.data

import java.util.Date

/**
 * Equality and hashCode cover every constructor property, including the var fields, so changing
 * one changes the hash of an instance already held in a hashed set or map.
 */
data class ProfileViewModel(

    // Identity
    val id: String,
    val isMe: Boolean,
    val avatarId: String?,
    val albums: List<AlbumViewModel>,

    // Info
    var name: String,
    var description: String?,
    var age: Int?,
    var weight: Double?,
    var height: Double?,
    var home: String?,
    val distance: Double?,

    // Details
    var aboutMe: String?,
    val myTags: MutableList<String>,   // My tags
    val mySearch: MutableList<String>,

    // App features
    val connected: Boolean,
    val lastActive: Date?,

    // My interactions
    var isFollowedByMe: Boolean, // Is followed by me
    var isFavorite: Boolean,     // Is my favorite

    // Others interactions
    var picturesCount: Int,
    var followersCount: Int,
    var followingCount: Int,

    var gridSpan: Int?,

    var accessRequested: Boolean = false

)
