/*
 * Drives the edit-profile screen and forwards data-layer and picker results to the view or
 * navigator. On creation it listens for measure-system changes, avatar changes and image-picker
 * events for its own caller. loadProfileInfo turns the active profile and its first public album
 * into an EditProfileViewModel. uploadImage uploads picked media as public album media, then sets
 * it as the avatar. Each single-field update goes through the private Completable.run helper, and
 * every Rx subscription is passed to track().
 */
package com.velvaza.wbear.app.ui.profile

import com.velvaza.wbear.app.data.MeasureSystem
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.ui.UpdateProfileUseCase
import com.velvaza.wbear.app.ui.media.MediaEvent
import com.velvaza.wbear.app.ui.media.MediaEventCaller
import com.velvaza.wbear.app.ui.media.MediaPicker
import com.velvaza.wbear.app.ui.media.UploadMediaUseCase
import com.velvaza.wbear.app.ui.media.fromCaller
import java.util.Date
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import rx.Completable

class EditProfilePresenter(private val preferences: RxPreferences, private val profiles: GetProfileUseCase,
                           private val uploadMedia: UploadMediaUseCase, private val updateProfile: UpdateProfileUseCase,
                           private val mediaPicker: MediaPicker) :
    RxPresenter<EditProfileView>() {

    override fun onCreate(view: EditProfileView) {
        super.onCreate(view)

        // Only Update events refresh the units, and any other event kind is dropped. The view is
        // the non-null onCreate parameter here, unlike the nullable view used by later methods.
        preferences.measureSystem.events
            .subscribeOn(ioScheduler)
            .filter { it is RxRepository.Event.Update<MeasureSystem> }
            .observeOn(uiScheduler)
            .subscribe(
                { view.updateMeasureUnits() },
                { e -> ErrorManager.map(e) }
            )
            .track()

        // Current avatar first, then every later update
        preferences.avatarId.events
            .subscribeOn(ioScheduler)
            .filter { it is RxRepository.Event.Update<String> }
            .map { (it as RxRepository.Event.Update<String>).item }
            .startWith(preferences.avatarId.get().toObservable())
            .observeOn(uiScheduler)
            .subscribe(
                { view.showAvatarUpdated(it) },
                { e -> ErrorManager.map(e) }
            )
            .track()

        // Only events tagged EDIT_PROFILE are handled, so picks started by other screens never
        // reach this view. pickImage tags its requests with the same caller.
        mediaPicker.events.fromCaller(MediaEventCaller.EDIT_PROFILE)
            .onEach {
                // Success hands the media to the view, and each error type is routed to a view
                // call or navigator dialog.
                when (it) {
                    is MediaEvent.Success -> view.showTakeImageSuccess(it.media)
                    is MediaEvent.Error -> when (it.type) {
                        ErrorManager.Type.PERMISSION_DENIED -> view.showTakeImagePermissionDenied(false)
                        ErrorManager.Type.PERMISSION_DENIED_FOREVER -> view.showTakeImagePermissionDenied(true)
                        // Passing ::pickImage lets the dialog start a new pick without going back
                        // through the view.
                        ErrorManager.Type.MEDIA_NOT_AVAILABLE -> navigator.showGalleryMediaNotAvailable(::pickImage)
                        ErrorManager.Type.UNAUTHORIZED -> navigator.showUploadMediaUnauthorizedDialog()
                        // A cancelled pick is deliberately silent, with no view call.
                        ErrorManager.Type.USER_CANCELED -> Unit
                        else -> view.showTakeImageError()
                    }
                }
            }
            .launchIn(presenterScope)
    }

    /**
     * Shows loading on subscribe, then fetches the profile for the stored active id. Null tag
     * lists become empty mutable lists so the view can edit them. If the profile has no public
     * album, first throws NoSuchElementException, which ends in the error branch.
     */
    fun loadProfileInfo() {
        preferences.activeProfileId.getOrThrow()
            .subscribeOn(ioScheduler)
            .flatMap { profiles.getProfile(it) }
            .map { profile ->
                profile.albums.first { it.isPublic }.let { album ->
                    EditProfileViewModel(
                        id = profile.id,
                        publicAlbumId = album.id,
                        myTags = profile.myTags.orEmpty().toMutableList(),
                        mySearch = profile.mySearch.orEmpty().toMutableList(),
                        name = profile.name,
                        description = profile.description,
                        location = profile.home,
                        dateOfBirth = profile.dateOfBirth,
                        weight = profile.weight,
                        height = profile.height,
                        aboutMe = profile.aboutMe
                    )
                }
            }
            .observeOn(uiScheduler)
            .doOnSubscribe { view?.showLoading() }
            .subscribe(
                { view?.showContent(it) },
                {
                    // Every failure, including a missing public album, shows the timeout error.
                    ErrorManager.map(it)
                    view?.showTimeoutError()
                }
            )
            .track()
    }

    fun pickImage() {
        mediaPicker.pickImage(MediaEventCaller.EDIT_PROFILE)
    }

    /**
     * albumId is the album the media goes into, and the upload is always marked public. setAvatar
     * runs only after a successful upload. toSingleDefault re-emits the uploaded item so the chain
     * stays a Single. A failure in either step shows the same upload error.
     */
    fun uploadImage(media: WPickedMedia, albumId: String) {
        uploadMedia.uploadAlbumMedia(media, albumId, publicAlbum = true)
            .subscribeOn(ioScheduler)
            .flatMap { uploaded -> updateProfile.setAvatar(uploaded.id).toSingleDefault(uploaded) }
            .observeOn(uiScheduler)
            .doOnSubscribe { view?.showUploadImageInProgress() }
            .subscribe(
                { view?.showUploadImageSuccess() },
                { view?.showUploadImageError() }
            )
            .track()
    }

    /**
     * Each update method sends one field through UpdateProfileUseCase and relies on run() for
     * threading, progress and result reporting.
     */
    fun updateName(name: String) {
        updateProfile.setName(name)
            .run()
    }

    fun updateDescription(description: String) {
        updateProfile.setDescription(description)
            .run()
    }

    fun updateLocation(location: String) {
        updateProfile.setHome(location)
            .run()
    }

    /**
     * Units come only from the parameter names: kilograms here and centimetres for height.
     */
    fun updateWeight(weightKg: Double) {
        updateProfile.setWeight(weightKg)
            .run()
    }

    fun updateHeight(heightCm: Double) {
        updateProfile.setHeight(heightCm)
            .run()
    }

    fun updateDateOfBirth(date: Date) {
        updateProfile.setDateOfBirth(date)
            .run()
    }

    fun updateAboutMe(aboutMe: String) {
        updateProfile.setAboutMe(aboutMe)
            .run()
    }

    /**
     * This is the shared tail for every field edit: progress on subscribe, then success or
     * failure. Unlike loadProfileInfo, failures here are not passed to ErrorManager.
     */
    private fun Completable.run() {
        applySchedulers()
            .doOnSubscribe { view?.showEditInProgress() }
            .subscribe({ view?.showEditSucceeded() }, { view?.showEditFailed() })
            .track()
    }
}
