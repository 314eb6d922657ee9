/*
 * Drives the home screen. On creation it subscribes the view to global events, the viewer badge
 * and unread counters, config and one-shot popup preferences, activity streams and media-picker
 * results. Each Rx subscription is tracked and the picker flow runs in presenterScope. onResume
 * starts read-status and chat, starts a background sync and refreshes config; onPause stops
 * read-status and chat and waits for the network client to disconnect. Activities from the live
 * stream and from loadActivity share one private pipeline that filters, maps and batches them
 * every ten seconds.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import com.velvaza.wbear.app.data.WActivity
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.data.WPopup
import com.velvaza.wbear.app.data.preferences.RatingManager
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.singleOpt
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.network.chat.ReadStatusController
import com.velvaza.wbear.app.network.chat.WMessage
import com.velvaza.wbear.app.network.chat.WSyncStatus
import com.velvaza.wbear.app.ui.Notifications
import com.velvaza.wbear.app.ui.media.MediaEvent
import com.velvaza.wbear.app.ui.media.MediaEventCaller
import com.velvaza.wbear.app.ui.media.MediaPicker
import com.velvaza.wbear.app.ui.media.UploadMediaUseCase
import com.velvaza.wbear.app.ui.media.fromCaller
import com.velvaza.wbear.app.ui.premium.ConfigRepository
import com.velvaza.wbear.app.ui.premium.WConfig
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import rx.Observable

class HomePresenter(
    private val preferences: RxPreferences,
    private val modelParser: ModelParser,
    private val networkClient: NetworkClient,
    private val notifications: Notifications,
    private val uploadMedia: UploadMediaUseCase,
    private val getActivity: GetActivityUseCase,
    private val profiles: GetProfileUseCase,
    private val configuration: ConfigRepository,
    private val ratingManager: RatingManager,
    private val chat: ChatController,
    private val readStatus: ReadStatusController,
    private val mediaPicker: MediaPicker
) : RxPresenter<HomeView>() {

    override fun onCreate(view: HomeView) {
        super.onCreate(view)
        // Checked once per onCreate, before any subscription is made.
        if (ratingManager.shouldShowRatingDialog()) navigator.showRateApp()

        GlobalEvents.events()
            .applySchedulers()
            .subscribe(view::handleGlobalEvent, { ErrorManager.map(it) }).track()

        // startWith emits the stored count first, so the view is filled before any change arrives;
        // only Update events pass the filter, and other event kinds are ignored.
        preferences.privateViewersBadge.events
            .subscribeOn(ioScheduler)
            .filter { it is RxRepository.Event.Update<*> }
            .map { (it as RxRepository.Event.Update<Int>).item }
            .startWith(preferences.privateViewersBadge.get().toObservable())
            .observeOn(uiScheduler)
            .subscribe(view::updatePrivateViewersCount, { ErrorManager.map(it) }).track()

        // Any error is replaced by a single 0, after which the stream completes, so no further
        // unread counts reach the view.
        readStatus.unreadCount()
            .onErrorReturn { 0 }
            .applySchedulers()
            .subscribe(view::updateUnreadCount).track()

        preferences.config.events
            .subscribeOn(ioScheduler)
            .filter { it is RxRepository.Event.Update<*> }
            .map { (it as RxRepository.Event.Update<WConfig>).item }
            .startWith(preferences.config.get().toObservable())
            .observeOn(uiScheduler)
            .subscribe(view::onConfigUpdated, { ErrorManager.map(it) }).track()

        // Same pattern as the badge and config streams: the current stored value first, then only
        // Update events.
        preferences.popup.events
            .subscribeOn(ioScheduler)
            .filter { it is RxRepository.Event.Update<*> }
            .map { (it as RxRepository.Event.Update<WPopup?>).item }
            .startWith(preferences.popup.get().toObservable())
            // a stored popup is shown only once
            .doOnNext { preferences.popup.source.delete() }
            .observeOn(uiScheduler)
            .subscribe({ if (it != null) navigator.displayPopUp(it) }, { ErrorManager.map(it) }).track()

        // Live activity events go through the same filter, mapping and ten-second batching as
        // loadActivity.
        getActivity.events().start()

        // Only events from the HOME caller arrive here, and each one hides the indicator that
        // pickMedia showed.
        mediaPicker.events.fromCaller(MediaEventCaller.HOME)
            .onEach { event ->
                view.hideLoadingIndicator()
                if (event is MediaEvent.Error) {
                    when (event.type) {
                        ErrorManager.Type.PERMISSION_DENIED_FOREVER -> view.showPickMediaPermissionDenied(true)
                        ErrorManager.Type.PERMISSION_DENIED -> view.showPickMediaPermissionDenied(false)
                        // For these four errors, pickMedia is handed over as the retry action, so
                        // a retry starts a fresh pick with its own loading indicator.
                        ErrorManager.Type.MEDIA_NOT_AVAILABLE -> navigator.showGalleryMediaNotAvailable(this::pickMedia)
                        ErrorManager.Type.VIDEO_TOO_LONG -> navigator.showVideoTooLong(this::pickMedia)
                        ErrorManager.Type.VIDEO_TOO_BIG_FOR_WIFI -> navigator.showVideoTooBigForWifi(this::pickMedia)
                        ErrorManager.Type.VIDEO_TOO_BIG_FOR_MOBILE -> navigator.showVideoTooBigForMobile(this::pickMedia)
                        ErrorManager.Type.UNAUTHORIZED -> navigator.showUploadMediaUnauthorizedDialog()
                        // A cancel needs nothing beyond hiding the indicator above.
                        ErrorManager.Type.USER_CANCELED -> {}
                        else -> view.showPickFailed()
                    }
                } else if (event is MediaEvent.Success) {
                    view.showPickMediaSuccess(event.media)
                }
            }
            .launchIn(presenterScope)
    }

    override fun onResume() {
        super.onResume()
        readStatus.start()
        chat.start()
        chat.bgSync()
        configuration.updateConfig()
            .applySchedulers()
            .subscribe({ config ->
                val profile = config.profiles.find { it.isActive }
                // True when no profile is active or when the active one has no avatarId; either
                // case sends the user to set an avatar.
                if (profile?.avatarId == null) {
                    navigator.goToUpdateAvatar()
                }
            }, { ErrorManager.map(it) }).track()
    }

    override fun onPause() {
        readStatus.stop()
        chat.stop()
        // Waits for the disconnect to finish before super.onPause runs.
        networkClient.disconnect().await()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the picker before the base class tears down the presenter.
        mediaPicker.tearDown()
        super.onDestroy()
    }

    fun pickMedia() {
        view?.showLoadingIndicator()
        mediaPicker.pickMedia(MediaEventCaller.HOME)
    }

    /**
     * The album id comes from the active profile's first album whose isPublic equals publicAlbum.
     * If no album matches, first throws, and the error callback runs. The failure callback gets
     * back the same media and flag, so the view can offer a retry. The indicator is shown on
     * subscribe and hidden after success or error.
     */
    fun uploadMedia(media: WPickedMedia, publicAlbum: Boolean) {
        preferences.activeProfileId.getOrThrow()
            .flatMap { profiles.getProfile(it) }
            .subscribeOn(ioScheduler)
            .map { it.albums.first { it.isPublic == publicAlbum }.id }
            .flatMap { uploadMedia.uploadAlbumMedia(media, it, publicAlbum) }
            .observeOn(uiScheduler)
            .doOnSubscribe { view?.showLoadingIndicator() }
            .doAfterTerminate { view?.hideLoadingIndicator() }
            .subscribe({ view?.showUploadMediaSucceeded(it.id) }, { view?.showUploadMediaFailed(media, publicAlbum) })
            .track()
    }

    /**
     * Flattens the remote list into single items so they can share the batching pipeline with the
     * live stream.
     */
    fun loadActivity() {
        getActivity.remote()
            .flatMapObservable { Observable.from(it) }
            .start()
    }

    /**
     * Drops each activity whose profileId equals its content's profileId. Every ten seconds,
     * buffer emits whatever mapped items arrived in that time, so showNewActivities can receive an
     * empty list.
     */
    private fun Observable<WActivity>.start() {
        subscribeOn(ioScheduler)
            .filter { it.profileId != it.content.profileId }
            .map(ActivityMapper)
            .buffer(10, TimeUnit.SECONDS)
            .observeOn(uiScheduler)
            .subscribe({ view?.showNewActivities(it) }, { ErrorManager.map(it) })
            .track()
    }

    fun parseNotificationPayload(data: String) {
        // A null parse result is skipped in the success callback, so the view only gets non-null
        // payloads.
        singleOpt {
            modelParser.notificationPayload(data)
        }
            .applySchedulers()
            .subscribe({ it?.let { view?.handleNotificationPayload(it) } }, { ErrorManager.map(it) }).track()
    }

    fun goToActivity(id: String) {
        getActivity.get(id)
            .applySchedulers()
            .subscribe({ navigator.goToActivity(it.content) }, { ErrorManager.map(it) }).track()
    }

    fun showChatNotification(content: WMessage) {
        // When chat is in any state other than SYNCED, the message is dropped and no notification
        // is shown.
        if (chat.syncStatus == WSyncStatus.SYNCED) {
            notifications.newChatMessage(content)
        }
    }

    fun showActivityNotification(content: WActivity) {
        notifications.newActivity(content)
    }

    fun clearNotifications() {
        notifications.hideAllNotifications()
    }
}
