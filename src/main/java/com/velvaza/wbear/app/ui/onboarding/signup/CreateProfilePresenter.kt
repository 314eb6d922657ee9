/*
 * Runs the create-profile sign-up screen: it passes image-picker results for this screen to the
 * view, and turns a name and a picked image into a new profile with an avatar. Picker results
 * reach the view only through the collection started in onCreate in presenterScope. When
 * createProfile succeeds, onActionComplete moves on to the tags screen.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.ui.UpdateProfileUseCase
import com.velvaza.wbear.app.ui.media.MediaEvent
import com.velvaza.wbear.app.ui.media.MediaEventCaller
import com.velvaza.wbear.app.ui.media.MediaPicker
import com.velvaza.wbear.app.ui.media.UploadMediaUseCase
import com.velvaza.wbear.app.ui.media.fromCaller
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CreateProfilePresenter(
		private val createProfileUseCase: CreateProfileUseCase,
		private val uploadMediaUseCase: UploadMediaUseCase,
		private val updateProfileUseCase: UpdateProfileUseCase,
		private val mediaPicker: MediaPicker) :
		SignUpPresenter<CreateProfileView>() {

	override fun onCreate(view: CreateProfileView) {
		super.onCreate(view)

		// Events are narrowed with fromCaller to CREATE_PROFILE, the same caller that pickImage
		// passes.
		mediaPicker.events.fromCaller(MediaEventCaller.CREATE_PROFILE)
				.onEach {
					when (it) {
						is MediaEvent.Error -> {
							when (it.type) {
								ErrorManager.Type.PERMISSION_DENIED -> view.showTakeImagePermissionDenied(false)
								ErrorManager.Type.PERMISSION_DENIED_FOREVER -> view.showTakeImagePermissionDenied(true)
								// When gallery media is not available, pickImage is handed to the
								// navigator as the action that starts a new pick.
								ErrorManager.Type.MEDIA_NOT_AVAILABLE -> navigator.showGalleryMediaNotAvailable { pickImage() }
								// A user cancel shows nothing, and any error type not listed here
								// falls through to the generic error.
								ErrorManager.Type.USER_CANCELED -> Unit
								else -> view.showTakeImageError()
							}
						}
						is MediaEvent.Success -> view.showTakeImageSuccess(it.media)
						else -> {
						}
					}
				}
				.launchIn(presenterScope)
	}

	fun createProfile(name: String, media: WPickedMedia) {

		// The steps run in order: create the profile, upload the image into its first public
		// album, then set the uploaded media as the avatar. If the profile has no public album,
		// first throws, and that error reaches the same error handler.
		createProfileUseCase.createProfile(name)
				.subscribeOn(ioScheduler)
				.flatMap { profile ->
					// Uploading profile's avatar
					uploadMediaUseCase.uploadAlbumMedia(media, profile.albums.first { it.isPublic }.id, true)
				}
				.flatMapCompletable { updateProfileUseCase.setAvatar(it.id) }
				.observeOn(uiScheduler)
				.doOnSubscribe {
					view?.showActionLoading()
				}
				.subscribe(::onActionComplete, { e ->
					// Every error shows the timeout error, with its retry.
					ErrorManager.map(e)
					view?.showActionTimeoutError()
				}).track()
	}

	override fun onActionComplete() {
		// The new profile goes on to pick its own tags in register mode.
		navigator.goToTags(WTagType.MY_TAGS, TagScreen.REGISTER)
	}

	fun pickImage() {
		// Only one image is picked, since it becomes the single avatar. A new account has no config
		// yet (the splash fetches it), and every profile needs its avatar, so the config is not checked.
		mediaPicker.pickImage(MediaEventCaller.CREATE_PROFILE, checkConfig = false)
	}

}
