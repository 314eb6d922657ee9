/*
 * Adds one action to a snackbar shown when media-pick permission is refused: open settings when
 * the refusal is permanent, otherwise retry.
 */
package com.velvaza.wbear.app.ui.profile

import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.GalleryViewModel
import com.google.android.material.snackbar.Snackbar

internal class PickMediaPermissionDeniedSnackbar(
    private val denyForever: Boolean,
    private val fragment: ProfileFragment,
    private val albumId: String
) : (Snackbar) -> Unit {
    override fun invoke(snackbar: Snackbar) {
        if (denyForever) {
            snackbar.setAction(R.string.global_opensettingsbutton_label) { fragment.navigator.goToPermissions() }
        } else {
            // Retry takes the first AddPictureButton item from the album's adapter and reopens
            // media picking with it; first throws if there is no such item.
            snackbar.setAction(R.string.global_retrybutton_label) { fragment.adapterForAlbum(albumId)
                .first { it is GalleryViewModel.AddPictureButton }
                .let { fragment.openMedia(it) }
            }
        }
    }
}
