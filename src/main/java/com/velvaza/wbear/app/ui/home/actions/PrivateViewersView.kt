/*
 * Extends LceView with this content type, adding callbacks that each act on one viewer by profile
 * id.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.mvp.LceView

interface PrivateViewersView : LceView<PrivateViewersViewModel> {

    fun showPrivateAlbumUnlocked(profileId: String)

    fun hideProfile(id: String)

    fun showAlbumAccessRevoked(profileId: String)

    fun showAlbumAccessDenied(profileId: String)
}
