/*
 * Runs one chat room screen by turning ChatController streams, media-picker results and user
 * actions into ChatView calls. onCreate subscribes to the sync status, to chat events for this
 * roomId only, and to picker events sent by the CHAT caller. onResume marks the room as open and
 * read and hides its notifications, and onPause clears the open room again. Text messages go to
 * the controller with a fresh UUID. A picked image is resized and processed on the io scheduler,
 * wrapped in a WMessage and handed to uploadAndSend. Failures are mapped through ErrorManager and
 * usually shown on the view.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.toChatViewModel
import com.velvaza.wbear.app.extensions.toMessageViewModel
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.network.MapGenerator
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.network.chat.ReadStatusController
import com.velvaza.wbear.app.network.chat.WChatEventType
import com.velvaza.wbear.app.network.chat.WMessage
import com.velvaza.wbear.app.network.chat.WMessageContent
import com.velvaza.wbear.app.network.chat.WMessageStatus
import com.velvaza.wbear.app.ui.Notifications
import com.velvaza.wbear.app.ui.media.ImageProcessor
import com.velvaza.wbear.app.ui.media.ImageResizer
import com.velvaza.wbear.app.ui.media.MediaEvent
import com.velvaza.wbear.app.ui.media.MediaEventCaller
import com.velvaza.wbear.app.ui.media.MediaPicker
import com.velvaza.wbear.app.ui.media.fromCaller
import com.velvaza.wbear.app.util.logger.logI

import java.util.Date
import java.util.UUID

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The roomId is fixed for the presenter's lifetime, and every event, request and notification call
 * is scoped to it.
 */
class ChatPresenter(
    private val roomId: String,
    private val chat: ChatController,
    private val statusController: ReadStatusController,
    private val preferences: RxPreferences,
    private val mapGenerator: MapGenerator,
    private val notifications: Notifications,
    private val imageResizer: ImageResizer,
    private val imageProcessor: ImageProcessor,
    private val mediaPicker: MediaPicker
) : RxPresenter<ChatView>() {

    override fun onCreate(view: ChatView) {
        super.onCreate(view)

        // onErrorReturn turns a failure into one null item that ends the stream without reaching
        // an error handler, so the subscriber has to skip null.
        chat.syncStatus()
            .onErrorReturn { null }
            .applySchedulers()
            .subscribe { status ->
                if (status != null) view.showSyncStatusChanged(status)
            }
            .track()

        chat.events()
            .onErrorReturn { null }
            .applySchedulers()
            .subscribe { event ->
                logI("New chat event = $event")

                if (event == null) return@subscribe
                // The roomId is read from event.type before the when, so this filter drops events
                // for any other room, whatever their type.
                if (event.type.roomId != roomId) return@subscribe

                when (event.type) {
                    is WChatEventType.RoomChanged -> {
                        // The profile id is read synchronously from its source here, inside the
                        // subscriber, instead of being zipped in as a Single the way
                        // loadConversation does it.
                        val activeProfileId = preferences.activeProfileId.source.getOrThrow()
                        event.type.room
                            .toChatViewModel(mapGenerator, activeProfileId)
                            .let { view.showRoomChanged(it) }
                    }

                    is WChatEventType.RoomDeleted -> {
                        view.showDeleteChatRoomSuccess()
                    }

                    is WChatEventType.RoomRead -> {
                        view.showRoomRead(event.type.profileId)
                    }

                    is WChatEventType.MessageAdded -> {
                        event.type.message
                            .toMessageViewModel(mapGenerator)
                            .let { view.showMessageAdded(it) }
                    }

                    is WChatEventType.MessageChanged -> {
                        event.type.message
                            .toMessageViewModel(mapGenerator)
                            .let { view.showMessageUpdated(it) }
                    }

                    is WChatEventType.MessageDeleted -> {
                        view.showMessageDeleted(event.type.messageId)
                    }

                    is WChatEventType.MessageSendFailed -> {
                        view.showSendMessageFailed(event.type.message.id)
                    }

                    is WChatEventType.MessageUploadInProgress -> {
                        view.showMessageUploadProgress(event.type.message.id, event.type.progress)
                    }

                    is WChatEventType.MessageUploadFinished -> {
                        view.showMessageUploadFinished(event.type.message.id, event.type.mediaId)
                    }

                    else -> Unit
                }
            }
            .track()

        // Unlike the Rx chains, this flow lives in presenterScope. It only sees events from the
        // CHAT caller, so picks made elsewhere are not handled, and event kinds other than Success
        // and Error are ignored.
        mediaPicker.events
            .fromCaller(MediaEventCaller.CHAT)
            .onEach {
                when (it) {
                    is MediaEvent.Success -> handlePickedMedia(it.media)
                    is MediaEvent.Error -> handleError(it.type)
                    else -> Unit
                }
            }
            .launchIn(presenterScope)
    }

    override fun onResume() {
        super.onResume()

        // The open room id stays set only between resume and pause. Marking the room read and
        // hiding its notifications run on every resume, not just the first.
        chat.openRoomId = roomId
        statusController.markRoomAsRead(roomId)
        notifications.hideRoomNotifications(roomId)
    }

    override fun onPause() {
        super.onPause()

        chat.openRoomId = null
    }

    fun loadConversation() {
        // The room is fetched on the io scheduler and zipped with the active profile id, which the
        // view model mapping needs. After success the room is marked read again, even though
        // onResume also does this.
        val roomRequest = chat.getRoom(roomId).subscribeOn(ioScheduler)
        val profileIdRequest = preferences.activeProfileId.getOrThrow()
        val request = roomRequest.zipWith(profileIdRequest)
            { room, activeProfileId -> room.toChatViewModel(mapGenerator, activeProfileId) }
            .doOnSuccess { statusController.markRoomAsRead(roomId) }
            .observeOn(uiScheduler)
            .doOnSubscribe { view?.showLoading() }

        request.subscribe(
                { view?.showContent(it) },
                {
                    ErrorManager.map(it)
                    // A failed load maps the error and then leaves the screen, so the view never
                    // shows an empty conversation.
                    navigator.goBack()
                }
            )
            .track()
    }

    fun sendMessage(text: String) {
        // The id is created outside the chain so the error handler can report the exact message
        // that failed through showSendMessageFailed(messageId).
        val messageId = UUID.randomUUID().toString()

        preferences.activeProfileId.getOrThrow()
            .map { activeProfileId ->
                WMessage(
                    id = messageId,
                    roomId = roomId,
                    senderId = activeProfileId,
                    status = WMessageStatus.SENDING,
                    content = WMessageContent.Text(text = text),
                    date = Date()
                )
            }
            .flatMapCompletable { chat.sendMessage(it) }
            .applySchedulers()
            .doOnSubscribe { view?.showSendMessageLoading() }
            .subscribe(
                {},
                {
                    when (ErrorManager.map(it)) {
                        // A NOT_FOUND from sending is shown to the user as a blocked-user failure,
                        // not as a per-message failure.
                        ErrorManager.Type.NOT_FOUND -> view?.showSendMessageFailedUserBlocked()
                        else -> view?.showSendMessageFailed(messageId)
                    }
                }
            )
            .track()
    }

    fun pickImage() {
        mediaPicker.pickImage(MediaEventCaller.CHAT)
    }

    private fun uploadAndSend(message: WMessage) {
        // This subscription is not passed to track(). Only a TIMEOUT reaches the view, keyed by
        // the message id. Any other error is mapped and then dropped.
        chat.uploadAndSend(message)
            .applySchedulers()
            .subscribe(
                { },
                { e ->
                    when (ErrorManager.map(e)) {
                        ErrorManager.Type.TIMEOUT -> {
                            view?.showMessageUploadTimedOut(message.id)
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }
            )
    }

    /**
     * Success is not reported here and errors are only mapped, so any change in the view has to
     * come from the chat events stream, for example MessageChanged or MessageSendFailed.
     */
    fun retrySendMessage(id: String) {
        chat.retrySendMessage(id)
            .applySchedulers()
            .subscribe(
                { },
                { ErrorManager.map(it) }
            )
    }

    fun cancelMediaUpload(messageId: String) {
        // onErrorComplete turns every failure into completion, so the error callback below is
        // never called for this chain.
        chat.cancelUpload(roomId, messageId)
            .applySchedulers()
            .onErrorComplete()
            .subscribe(
                { },
                { ErrorManager.map(it) }
            )
            .track()
    }

    fun deleteMessage(id: String) {
        // The loading state is tied to the message id, so several deletes can be shown at the same
        // time.
        chat.deleteMessage(roomId, id)
            .applySchedulers()
            .doOnSubscribe { view?.showDeleteMessageLoading(id) }
            .subscribe(
                { },
                { view?.showDeleteMessageFailed(id) }
            )
            .track()
    }

    fun deleteConversation() {
        // Only loading and failure are handled here. On success, the view learns that the room is
        // gone from the RoomDeleted event in onCreate.
        chat.deleteRoom(roomId)
            .applySchedulers()
            .doOnSubscribe { view?.showDeleteChatRoomLoading() }
            .subscribe(
                { },
                { view?.showDeleteChatRoomFailed() }
            )
            .track()
    }

    private fun handlePickedMedia(media: WPickedMedia) {
        // The media is resized to full size and then processed on the io scheduler, and the result
        // supplies the file, hash, width and height. The image content id starts as null because
        // the image has not been uploaded yet. The chain switches to the ui scheduler before
        // uploadAndSend is called.
        media
            .single()
            .subscribeOn(ioScheduler)
            .observeOn(ioScheduler)
            .map { it.file }
            .map { imageResizer.fullSize(it) }
            .map { imageProcessor.process(it) }
            .zipWith(
                preferences.activeProfileId.getOrThrow(),
                { data, senderId ->
                    WMessage(
                        id = UUID.randomUUID().toString(),
                        roomId = roomId,
                        senderId = senderId,
                        status = WMessageStatus.SENDING,
                        content = WMessageContent.Image(
                            id = null,
                            file = data.file,
                            hash = data.hash,
                            width = data.width,
                            height = data.height
                        ),
                        date = Date()
                    )
                }
            )
            .observeOn(uiScheduler)
            .subscribe(
                { uploadAndSend(it) },
                { handleError(ErrorManager.map(it)) }
            )
            .track()
    }

    /**
     * Only the two permission cases and MEDIA_NOT_AVAILABLE are shown. The boolean passed to the
     * view separates a permanent denial from a one-time denial, and every other type is ignored.
     */
    private fun handleError(type: ErrorManager.Type) {
        when (type) {
            ErrorManager.Type.PERMISSION_DENIED -> {
                view?.showPermissionDenied(false)
            }
            ErrorManager.Type.PERMISSION_DENIED_FOREVER -> {
                view?.showPermissionDenied(true)
            }
            ErrorManager.Type.MEDIA_NOT_AVAILABLE -> {
                // The callback reopens the image picker, so the user can try again after being
                // told the gallery media is not available.
                navigator.showGalleryMediaNotAvailable {
                    pickImage()
                }
            }
            else -> Unit
        }
    }
}
