/*
 * Immutable settings for one list screen: owner id, list type, is-me flag.
 */
package com.velvaza.wbear.app.ui.home.actions

data class ProfilesListConfig (val ownerId: String,
                               val type: WProfilesListType,
                               val isMe: Boolean)
