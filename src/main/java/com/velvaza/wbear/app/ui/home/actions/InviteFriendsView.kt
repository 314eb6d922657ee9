/*
 * Callbacks the invite presenter uses for avatar changes and permission denials.
 */
package com.velvaza.wbear.app.ui.home.actions

interface InviteFriendsView {

    fun showAvatarUpdated(id: String)

    fun showPermissionDenied(forever: Boolean)
}
