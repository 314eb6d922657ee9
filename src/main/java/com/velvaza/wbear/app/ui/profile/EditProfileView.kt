/*
 * Screen contract for the edit-profile presenter: beyond LceView's load, content and error states,
 * it takes unit and avatar refreshes, image-pick outcomes, upload progress and per-field edit
 * results.
 */
package com.velvaza.wbear.app.ui.profile

import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.mvp.LceView

interface EditProfileView : LceView<EditProfileViewModel> {
    fun updateMeasureUnits()
    fun showAvatarUpdated(id: String)
    fun showTakeImagePermissionDenied(denyForever: Boolean)
    fun showTakeImageSuccess(media: WPickedMedia)
    fun showTakeImageError()
    fun showUploadImageInProgress()
    fun showUploadImageSuccess()
    fun showUploadImageError()
    fun showEditInProgress()
    fun showEditSucceeded()
    fun showEditFailed()
}
