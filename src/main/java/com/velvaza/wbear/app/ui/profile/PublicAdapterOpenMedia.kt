/*
 * Callback that passes any gallery item unchanged to the fragment's openMedia.
 */
package com.velvaza.wbear.app.ui.profile

import com.velvaza.wbear.app.data.GalleryViewModel

internal class PublicAdapterOpenMedia(private val fragment: ProfileFragment) : (GalleryViewModel) -> Unit {
    override fun invoke(it: GalleryViewModel) {
        fragment.openMedia(it)
    }
}
