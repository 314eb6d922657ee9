/*
 * Chat room state for display: the room's messages are held in a mutable list, with an unread
 * counter and a flag for whether the profile has loaded.
 */
package com.velvaza.wbear.app.data

data class RoomViewModel(
    val id: String,
    val profileId: String,
    var avatarId: String?,
    var name: String,
    val isGroup: Boolean,
    val messages: MutableList<MessageViewModel> = mutableListOf(),
    var unreadCount: Int = 0,
    var initials: CharSequence? = null,
    var profileLoaded: Boolean = false)
