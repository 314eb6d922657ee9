/*
 * Names the kinds of profile list, from blocked users to search results.
 */
package com.velvaza.wbear.app.ui.home.actions

enum class WProfilesListType {
    BLOCKED,
    FOLLOWERS,
    FOLLOWING,
    FAVORITES,
    LIKED_MEDIA,
    SEARCH
}
