/*
 * Screen callbacks for a profile. On top of LceView's states for ProfileViewModel, it reports
 * profile-not-found, room creation, follow and favorite changes, album requests, and per-album
 * media upload, deletion and loading.
 */
package com.velvaza.wbear.app.ui.profile

import com.velvaza.wbear.app.data.GalleryViewModel
import com.velvaza.wbear.app.data.ProfileViewModel
import com.velvaza.wbear.app.mvp.LceView

interface ProfileView : LceView<ProfileViewModel> {

    fun showProfileNotFound()

    fun showCreateRoomLoading()

    fun showCreateRoomFailed()

    fun showCreateRoomSuccess()

    fun showUserFollowed()

    fun showUserUnfollowed()

    fun showUserAddedToFavorites()

    fun showUserRemovedFromFavorites()

    fun showMediaDeleted(id: String)

    /**
     * albumId names the album whose add-picture action was refused; denyForever marks a permanent
     * refusal.
     */
    fun showPickMediaPermissionDenied(albumId: String, denyForever: Boolean)

    fun showLoadingIndicator(albumId: String)

    fun hideLoadingIndicator(albumId: String)

    fun showUploadMediaSuccess(albumId: String, media: GalleryViewModel.Media)

    fun showUploadMediaFailed(albumId: String)

    fun showAvatarUpdated(id: String)

    fun setGridSpan(span: Int?)

    fun showAlbumRequestSuccess()

    fun showCancelAlbumRequestSuccess()

    fun showStopWatchingAlbumSuccess()

    fun updateMeasureUnits()
}
