/*
 * Lets the user pick an image, uploads it to the active profile's public album and sets it as the
 * avatar, or logs the user out. Picker results arrive as events through onCreate's subscription,
 * not as a return value from pickImage. Successes feed uploadAvatar and errors go to
 * handleUploadError. Upload and logout chains show loading on subscribe and are tracked by the
 * presenter.
 */
package com.velvaza.wbear.app.ui.splash

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.ErrorManager.Type.MEDIA_NOT_AVAILABLE
import com.velvaza.wbear.app.error.ErrorManager.Type.PERMISSION_DENIED
import com.velvaza.wbear.app.error.ErrorManager.Type.PERMISSION_DENIED_FOREVER
import com.velvaza.wbear.app.error.ErrorManager.Type.USER_CANCELED
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.UpdateProfileUseCase
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.media.MediaEvent
import com.velvaza.wbear.app.ui.media.MediaEventCaller
import com.velvaza.wbear.app.ui.media.MediaPicker
import com.velvaza.wbear.app.ui.media.UploadMediaUseCase
import com.velvaza.wbear.app.ui.media.fromCaller
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class UpdateAvatarPresenter(
    private val preferences: RxPreferences,
    private val profiles: GetProfileUseCase,
    private val uploadMedia: UploadMediaUseCase,
    private val updateProfile: UpdateProfileUseCase,
    private val logOut: LogOutUseCase,
    private val mediaPicker: MediaPicker
) : RxPresenter<UpdateAvatarView>() {

    override fun onCreate(view: UpdateAvatarView) {
        super.onCreate(view)

        // Filtering on UPDATE_AVATAR means picks started by other callers never trigger an upload
        // here. Collection runs in presenterScope.
        mediaPicker.events.fromCaller(MediaEventCaller.UPDATE_AVATAR).onEach {
            when (it) {
                is MediaEvent.Error -> handleUploadError(it.type)
                is MediaEvent.Success -> uploadAvatar(it.media)
            }
        }.launchIn(presenterScope)
    }

    fun pickImage() {
        mediaPicker.pickImage(MediaEventCaller.UPDATE_AVATAR)
    }

    fun logOut() {
        logOut.logOut().applySchedulers()
            .doOnSubscribe { view?.showLoading() }
            .subscribe(navigator::goToOnboarding)
            .track()
    }

    private fun uploadAvatar(media: WPickedMedia) {
        // Chain: profile id, then profile, then public album id, then uploaded media, then the
        // avatar update. A failure at any step lands in the error callback, mapped by
        // ErrorManager.map.
        preferences.activeProfileId.getOrThrow()
            .flatMap { profiles.getProfile(it) }
            // The avatar goes into the profile's public album
            .map { it.albums.first { album -> album.isPublic }.id }.flatMap {
                uploadMedia.uploadAlbumMedia(
                    media, albumId = it, publicAlbum = true
                )
            }.flatMapCompletable { updateProfile.setAvatar(mediaId = it.id) }
            .applySchedulers()
            .doOnSubscribe { view?.showLoading() }
            .subscribe({ navigator.goToSplash() }, { handleUploadError(ErrorManager.map(it)) })
            .track()
    }

    /**
     * Shared by picker errors and upload failures. USER_CANCELED is ignored, and any type not
     * listed shows the generic error.
     */
    private fun handleUploadError(type: ErrorManager.Type) {
        when (type) {
            PERMISSION_DENIED -> view?.showTakeImagePermissionDenied(denyForever = false)
            PERMISSION_DENIED_FOREVER -> view?.showTakeImagePermissionDenied(denyForever = true)
            // The retry action reopens the picker for this same caller.
            MEDIA_NOT_AVAILABLE -> navigator.showGalleryMediaNotAvailable { pickImage() }
            USER_CANCELED -> Unit
            else -> view?.showError()
        }
    }
}
