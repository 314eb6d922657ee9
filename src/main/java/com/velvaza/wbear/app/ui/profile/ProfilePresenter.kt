/*
 * Presents one profile: it loads the profile, maps it into a view model for the view, and runs
 * follow, favorite, block, chat and album-access actions, reporting their results to the view or
 * navigator. In onCreate it subscribes to grid-span and measure-unit preference changes and starts
 * collecting media-picker events. Adding media is a two-step flow: addMedia stores the target
 * album in albumId and publicAlbum, then opens the picker. The picker's event later either leads
 * to uploadMedia or to an error dialog whose retry calls addMedia again. The requestedAlbumIds
 * preference is shared by loading, mapping, requesting and cancelling, and marks albums whose
 * access request is pending.
 */
package com.velvaza.wbear.app.ui.profile

import com.velvaza.wbear.app.config.WConfiguration
import com.velvaza.wbear.app.data.AlbumViewModel
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.GalleryViewModel
import com.velvaza.wbear.app.data.ProfileViewModel
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.ErrorManager.Type.MEDIA_NOT_AVAILABLE
import com.velvaza.wbear.app.error.ErrorManager.Type.PERMISSION_DENIED
import com.velvaza.wbear.app.error.ErrorManager.Type.PERMISSION_DENIED_FOREVER
import com.velvaza.wbear.app.error.ErrorManager.Type.UNAUTHORIZED
import com.velvaza.wbear.app.error.ErrorManager.Type.USER_CANCELED
import com.velvaza.wbear.app.error.ErrorManager.Type.VIDEO_TOO_BIG_FOR_MOBILE
import com.velvaza.wbear.app.error.ErrorManager.Type.VIDEO_TOO_BIG_FOR_WIFI
import com.velvaza.wbear.app.error.ErrorManager.Type.VIDEO_TOO_LONG
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.network.chat.ChatRepository
import com.velvaza.wbear.app.ui.media.MediaEvent
import com.velvaza.wbear.app.ui.media.MediaEventCaller
import com.velvaza.wbear.app.ui.media.MediaPicker
import com.velvaza.wbear.app.ui.media.UploadMediaUseCase
import com.velvaza.wbear.app.ui.media.fromCaller

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import rx.Observable

class ProfilePresenter(
    private val profileId : String,
    private val chatController: ChatController,
    private val chatRepository : ChatRepository,
    private val getProfileUseCase: GetProfileUseCase,
    private val profileManagement: ProfileManagementUseCase,
    private val uploadMediaUseCase: UploadMediaUseCase,
    private val preferences: RxPreferences,
    private val dateParser: DateParser,
) : RxPresenter<ProfileView>() {

    /**
     * The presenter is kept per profile id and outlives activities, so the picker is the one of the
     * activity current at each use, never one held from the first creation.
     */
    private val mediaPicker: MediaPicker get() = MediaPicker.forCurrentActivity()

    /**
     * Set only by addMedia and read by the picker-event handler, so addMedia must run before a
     * PROFILE picker event arrives, or reading this lateinit field throws.
     */
    private lateinit var albumId: String
    /**
     * Stays true until addMedia sets it. Retries and uploads read whatever the last addMedia call
     * stored.
     */
    private var publicAlbum: Boolean = true

    override fun onCreate(view: ProfileView) {
        super.onCreate(view)

        // startWith emits the stored span first, so the grid is sized at once. After that, only
        // Update events pass the filter, and their item is the new span.
        val subscription = preferences.gallerySpan.events
            .subscribeOn(ioScheduler)
            .filter { it is RxRepository.Event.Update }
            .map { (it as RxRepository.Event.Update<Int>).item }
            .startWith(preferences.gallerySpan.get().toObservable())
            .observeOn(uiScheduler)
            .subscribe(
                { view.setGridSpan(it) },
                ErrorManager::map,
            )

        subscription.track()


        // Only Update events trigger a refresh. No value is passed, so the view re-reads the unit
        // setting itself.
        val measureUnitSubscription = preferences.measureSystem.events
            .subscribeOn(ioScheduler)
            .filter { it is RxRepository.Event.Update }
            .observeOn(uiScheduler)
            .subscribe(
                { view.updateMeasureUnits() },
                ErrorManager::map,
            )

        measureUnitSubscription.track()

        // fromCaller narrows events to the PROFILE caller, the same one addMedia hands to
        // pickMedia. The flow is collected in presenterScope rather than through track like the Rx
        // subscriptions.
        mediaPicker.events.fromCaller(MediaEventCaller.PROFILE)
            .onEach {
                when (it) {
                    is MediaEvent.Error -> when (it.type) {
                        // Both permission cases call the same view method and differ only in
                        // denyForever, so the view can choose between asking again and sending the
                        // user to settings.
                        PERMISSION_DENIED_FOREVER -> view.showPickMediaPermissionDenied(
                            albumId = albumId,
                            denyForever = true,
                        )
                        PERMISSION_DENIED -> view.showPickMediaPermissionDenied(
                            albumId = albumId,
                            denyForever = false,
                        )
                        // Each retry callback re-enters addMedia with the stored album, so the
                        // retry targets the album of the most recent addMedia call.
                        MEDIA_NOT_AVAILABLE -> navigator.showGalleryMediaNotAvailable(
                            retryCallback = { addMedia(albumId, publicAlbum) }
                        )
                        VIDEO_TOO_LONG -> navigator.showVideoTooLong(
                            retryCallback = { addMedia(albumId, publicAlbum) }
                        )
                        VIDEO_TOO_BIG_FOR_WIFI -> navigator.showVideoTooBigForWifi(
                            retryCallback = { addMedia(albumId, publicAlbum) }
                        )
                        VIDEO_TOO_BIG_FOR_MOBILE -> navigator.showVideoTooBigForMobile(
                            retryCallback = { addMedia(albumId, publicAlbum) }
                        )
                        // This case shows a dialog with no retry callback.
                        UNAUTHORIZED -> navigator.showUploadMediaUnauthorizedDialog()
                        // Nothing is shown here, but the indicator is still hidden after the when.
                        USER_CANCELED -> { /* Do nothing */ }
                        else -> view.showUploadMediaFailed(albumId)
                    }
                    is MediaEvent.Success -> uploadMedia(
                        albumId = albumId,
                        publicAlbum = publicAlbum,
                        media = it.media,
                    )
                }
                // Runs after every event kind except Success, including USER_CANCELED, so the
                // indicator shown by addMedia is taken down. For Success the upload hides it.
                if (it !is MediaEvent.Success) view.hideLoadingIndicator(albumId)
            }
            .launchIn(presenterScope)
    }

    /**
     * Results are discarded, so only the side effects of watchingProfile matter, for as long as
     * the subscription is tracked.
     */
    fun watchProfile() {
        getProfileUseCase.watchingProfile(profileId).applySchedulers().subscribeAndIgnoreResults().track()
    }

    /**
     * Each emission is mapped on the io scheduler before observeOn, so the preference reads in
     * mapProfile stay off the UI thread. doOnSubscribe shows loading before the first emission.
     */
    fun loadProfileInfo() {
        getProfileUseCase.getCachedAndUpdate(profileId, fullProfile = true)
                .subscribeOn(ioScheduler)
                .mapProfile()
                .doOnNext { profile ->
                    val privateAlbum = profile.albums.firstOrNull { !it.isPublic }

                    // Only the first non-public album is checked. The removal runs after
                    // mapProfile, so this emission still shows that album as requested, and later
                    // mappings do not.
                    if (privateAlbum != null && privateAlbum.granted) {
                        preferences.requestedAlbumIds.source.remove(privateAlbum.id)
                    }
                }
                .observeOn(uiScheduler)
                .doOnSubscribe { view?.showLoading() }
                .subscribe(
                        { profile ->
                            view?.showContent(profile)
                        },
                        { error ->
                            when (ErrorManager.map(error)) {
                                // Every mapped type other than NOT_FOUND, including TIMEOUT, ends
                                // in the timeout error.
                                ErrorManager.Type.TIMEOUT -> view?.showTimeoutError()
                                ErrorManager.Type.NOT_FOUND -> view?.showProfileNotFound()
                                else -> view?.showTimeoutError()
                            }
                        }
                )
                .track()
    }

    fun updateGridSpan(newSpan: Int) {
        // Out-of-range spans are dropped silently. A valid put raises an Update event, and the
        // onCreate subscription delivers it to the view, so the view is not called from here.
        if (newSpan in WConfiguration.GRID_SPAN_RANGE)
            preferences.gallerySpan.put(newSpan)
                .applySchedulers()
                .subscribeAndIgnoreResults()
                .track()
    }

    /**
     * The view hears only of success. The empty error handler swallows failures, so the screen
     * keeps its previous follow state. The other follow, favorite, block and album actions below
     * use the same pattern.
     */
    fun followUser() {
        profileManagement.followProfile(profileId)
                .applySchedulers()
                .subscribe(
                        {
                            view?.showUserFollowed()
                        },
                        {
                        }
                )
                .track()
    }

    fun unFollowUser() {
        profileManagement.unFollowProfile(profileId)
                .applySchedulers()
                .subscribe(
                        {
                            view?.showUserUnfollowed()
                        },
                        {
                        }
                )
                .track()
    }

    fun addUserToFavorites() {
        profileManagement.addProfileToFavorites(profileId)
                .applySchedulers()
                .subscribe(
                        {
                            view?.showUserAddedToFavorites()
                        },
                        {
                        }
                )
                .track()
    }

    fun removeUserFromFavorites() {
        profileManagement.removeProfileFromFavorites(profileId)
                .applySchedulers()
                .subscribe(
                        {
                            view?.showUserRemovedFromFavorites()
                        },
                        {
                        }
                )
                .track()
    }

    /**
     * On success the screen is left through the navigator instead of being updated.
     */
    fun block() {
        profileManagement.blockProfile(profileId)
                .applySchedulers()
                .subscribe(
                        {
                            navigator.goBack()
                        },
                        {
                        }
                )
                .track()
    }

    /**
     * Reuses an existing room for this profile, wrapped as a single. If there is none, it creates
     * a room whose only listed participant is profileId. Either way, the result is then opened in
     * chat.
     */
    fun goToChat() {
        chatRepository.getChatForProfile(profileId)
                .subscribeOn(ioScheduler)
                .flatMap { room ->
                    room?.let { it.single() } ?: chatController.createRoom(participantIds = *arrayOf(profileId))
                }
                .observeOn(uiScheduler)
                .doOnSubscribe { view?.showCreateRoomLoading() }
                .subscribe(
                        { room ->
                            view?.showCreateRoomSuccess()
                            navigator.goToChat(room.id)
                        },
                        { error ->
                            crashReporter.log(error, "Failed to create room with profileId $profileId")
                            // The failure is logged with the profileId before the view is told, so
                            // the log shows which profile the room was for.
                            view?.showCreateRoomFailed() }
                )
                .track()
    }

    /**
     * The picker result comes later through the events flow collected in onCreate. That is why the
     * album is stored before pickMedia is called.
     */
    fun addMedia(albumId: String, publicAlbum: Boolean) {
        this.albumId = albumId
        this.publicAlbum = publicAlbum

        mediaPicker.pickMedia(MediaEventCaller.PROFILE)

        // This indicator is taken down either by the onCreate handler for non-success events or by
        // uploadMedia once its upload terminates.
        view?.showLoadingIndicator(albumId)
    }

    /**
     * Reads the current span so the new tile matches the grid. The indicator is shown again on
     * subscribe and hidden by doAfterTerminate whether the upload succeeds or fails.
     */
    private fun uploadMedia(
        albumId: String,
        publicAlbum: Boolean,
        media: WPickedMedia,
    ) {
        preferences.gallerySpan.get()
            .flatMap { span ->
                uploadMediaUseCase.uploadAlbumMedia(
                    media = media,
                    albumId = albumId,
                    publicAlbum = publicAlbum,
                )
                    .map { GalleryViewModel.Media(it.id, albumId, it.mediaType, span) }
            }
            .applySchedulers()
            .doOnSubscribe { view?.showLoadingIndicator(albumId) }
            .doAfterTerminate { view?.hideLoadingIndicator(albumId) }
            .subscribe(
                { view?.showUploadMediaSuccess(albumId, it) },
                { view?.showUploadMediaFailed(albumId) },
            )
            .track()
    }

    /**
     * The id is recorded locally only after the server request completes. If the request fails,
     * andThen never runs, nothing is recorded, and the error is swallowed.
     */
    fun requestAlbumAccess(albumId: String) {
        profileManagement.requestAlbumAccess(albumId)
            .andThen(preferences.requestedAlbumIds.add(albumId))
            .applySchedulers()
            .subscribe(
                { view?.showAlbumRequestSuccess() },
                { }
            )
            .track()
    }

    /**
     * onErrorComplete turns a server failure into completion, so the local id is removed and
     * success is shown even when the cancel call fails.
     */
    fun cancelAlbumRequest(albumId: String) {
        profileManagement.cancelAlbumAccessRequest(albumId)
                .onErrorComplete()
                .andThen(preferences.requestedAlbumIds.remove(albumId))
                .applySchedulers()
                .subscribe { view?.showCancelAlbumRequestSuccess() }
                .track()
    }

    fun stopWatchingAlbum(albumId: String) {
        profileManagement.stopWatchingAlbum(albumId)
                .applySchedulers()
                .subscribe(
                        { view?.showStopWatchingAlbumSuccess() },
                        { }
                )
                .track()
    }

    /**
     * Runs inside map, so an exception from these synchronous preference reads becomes an onError,
     * which loadProfileInfo routes through ErrorManager.
     */
    private fun Observable<WProfile>.mapProfile(): Observable<ProfileViewModel> =
        map { wProfile ->
            val currentLoggedUserId = preferences.activeProfileId.source.getOrThrow()
            val gridSpan = preferences.gallerySpan.source.get()
            val requestedAlbumIds = preferences.requestedAlbumIds.source.all
            // Age is null when dateOfBirth is null.
            val age = wProfile.dateOfBirth?.let { dateParser.age(it) }
            // True only when the viewed profile is the active one. The same flag sets isMe and
            // decides whether each album gets an add-picture button.
            val showPrivateAlbums = wProfile.id == currentLoggedUserId

            // picturesCount sums numberOfMedia over all albums rather than counting the media
            // lists built here. For example, albums reporting 3 and 5 give 8.
            ProfileViewModel(
                id = wProfile.id,
                isMe = showPrivateAlbums,
                avatarId = wProfile.avatarId,
                albums = wProfile.albums.map { album ->
                    val hasRequestedAlbum = requestedAlbumIds.contains(album.id)

                    // For the user's own profile, the button comes first, then media newest first.
                    // For example, media created at t1 < t2 gives [AddPictureButton, t2, t1].
                    // Other profiles get only [t2, t1].
                    val albumPhotos = mutableListOf<GalleryViewModel>().apply {
                        if (showPrivateAlbums) add(GalleryViewModel.AddPictureButton(album.id))
                        addAll(
                            album.medias
                                .sortedByDescending { it.createdAt }
                                .map { GalleryViewModel.Media(it.id, it.container.id, it.mediaType, gridSpan) }
                        )
                    }
                    // hasRequestedAlbum comes from the local requestedAlbumIds set, not from the
                    // server profile.
                    AlbumViewModel(album.id, album.isPublic, albumPhotos, album.granted, hasRequestedAlbum)
                },
                name = wProfile.name,
                description = wProfile.description,
                age = age,
                weight = wProfile.weight,
                height = wProfile.height,
                home = wProfile.home,
                distance = wProfile.distance,
                aboutMe = wProfile.aboutMe,
                myTags = wProfile.myTags.orEmpty().toMutableList(),
                mySearch = wProfile.mySearch.orEmpty().toMutableList(),
                connected = wProfile.connected,
                lastActive = wProfile.lastActive,
                isFollowedByMe = wProfile.isFollowedByMe,
                isFavorite = wProfile.isFavorite,
                picturesCount = wProfile.albums.sumOf { it.numberOfMedia },
                followersCount = wProfile.followersCount,
                followingCount = wProfile.followingCount,
                gridSpan = gridSpan,
            )
        }
}
