/*
 * Header data for a list screen: owner's profile name and is-me flag.
 */
package com.velvaza.wbear.app.ui.home.actions

data class ProfilesListInfo (val profileName: String,
                             val isMe: Boolean)
