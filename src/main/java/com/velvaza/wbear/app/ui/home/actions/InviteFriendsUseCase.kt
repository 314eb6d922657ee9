/*
 * Produces the image file to share for a given media id.
 */
package com.velvaza.wbear.app.ui.home.actions

import rx.Single
import java.io.File

interface InviteFriendsUseCase {
    fun generateShareImage(mediaId: String): Single<File>
}
