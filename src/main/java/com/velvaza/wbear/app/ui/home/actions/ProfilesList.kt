/*
 * Builds list screens for followers, following, favorites, liked media, blocked profiles and
 * search, and picks each screen's title string. The factory stores the owner id, the list type and
 * the is-me flag in the fragment's argument bundle. The type is stored by its enum ordinal, so
 * reordering the WProfilesListType constants changes what already stored values mean. The search
 * factory passes an empty owner id and false for isMe.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.os.Bundle
import androidx.annotation.StringRes
import com.velvaza.wbear.app.R

private const val ARG_OWNER_ID = "ARG_OWNER_ID"
private const val ARG_TYPE = "ARG_TYPE"
private const val ARG_IS_ME = "ARG_IS_ME"

fun profilesListFragment(id: String,
                         type: WProfilesListType,
                         isMe: Boolean) : ProfilesListFragment = ProfilesListFragment().apply {
    arguments = Bundle().apply {
        putString(ARG_OWNER_ID, id)
        putInt(ARG_TYPE, type.ordinal)
        putBoolean(ARG_IS_ME, isMe)
    }
}

fun searchProfilesFragment() : ProfilesListFragment =
        profilesListFragment("", WProfilesListType.SEARCH, false)

/**
 * Only FOLLOWERS and FOLLOWING read isMe, to choose between "your" and "other profile" wording;
 * every other type has one title whatever isMe is.
 */
@StringRes
fun WProfilesListType.title(isMe: Boolean): Int =
        when (this) {
            WProfilesListType.FOLLOWERS ->
                if (isMe) R.string.profileviewcontroller_yourfollowerstitle_segue else R.string.profileviewcontroller_otherprofilefollowers_segue
            WProfilesListType.FOLLOWING ->
                if (isMe) R.string.quickactionviewcontroller_following_seguetitle else R.string.profileviewcontroller_otherisfollowingtitle_segue
            WProfilesListType.FAVORITES -> R.string.quickactionviewcontroller_favorites_seguetitle
            WProfilesListType.LIKED_MEDIA -> R.string.homeviewcontroller_likes
            WProfilesListType.BLOCKED -> R.string.qasettingstableviewcontroller_blockedprofilescelllabel_label
            WProfilesListType.SEARCH -> R.string.profilelistviewcontroller_searchprofiletitle_label
        }
