/*
 * Keeps a local chat repository in step with the server and passes each chat change on to
 * listeners. start watches connectivity, running a background sync whenever the network comes up,
 * and feeds every parsed server event into process. process writes the event to the repository and
 * only then emits it on events and GlobalEvents. User actions such as creating rooms, sending,
 * uploading or marking as read call the server first, then send the resulting event down the same
 * path. Sync status lives in a field that pushes each non-null value into a subject, and
 * manualSync and getRooms poll state on a blocked thread until it is ready.
 */
package com.velvaza.wbear.app.network.chat

import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.WHashedMedia
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.completableError
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.completableEmitter
import com.velvaza.wbear.app.extensions.observable
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.extensions.singleOpt
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.ConnectivityController
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.network.chat.WChatEventType as Type

import java.io.File
import java.util.Date

import org.funktionale.either.Either

import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

class DefaultChatController(private val preferences: RxPreferences,
                            private val modelParser: ModelParser,
                            private val connectivity: ConnectivityController,
                            private val networkClient: NetworkClient,
                            private val repository: ChatRepository,
                            private val schedulers: AppSchedulers) : ChatController {

  /**
   * Set only after both subscriptions exist; started() polls this flag.
   */
  private var started = false
  private val subscriptions = CompositeSubscription()

  private val events = PublishSubject.create<WChatEvent>()
  /**
   * A var because stop swaps in a fresh subject, so observables taken from syncStatus() before
   * stop receive no later updates.
   */
  private var syncStatusEvents: BehaviorSubject<WSyncStatus> = BehaviorSubject.create()

  override var openRoomId: String? = null

  @Volatile
  override var syncStatus: WSyncStatus? = null
    set(value) {
      field = value
      // Null is never pushed, so the subject keeps replaying the last real status to new
      // subscribers.
      value?.let { syncStatusEvents.onNext(it) }
    }

  override fun start() {
    // Repeated calls do nothing until stop resets the flag.
    if (started) return
    subscriptions.add(connectivity
        .connectionStatus()
        .subscribeOn(schedulers.chat)
        .distinctUntilChanged()
        .doOnNext {
          // Setting SYNCING before bgSync matters, because manualSync skips the sync when the
          // status is WAITING_FOR_NETWORK or SYNCED. For example, a false to true transition
          // yields SYNCING, so the sync proceeds.
          syncStatus = if (it) {
            WSyncStatus.SYNCING
          } else {
            WSyncStatus.WAITING_FOR_NETWORK
          }
          if (it) {
            bgSync()
          }
        }
        .observeOn(schedulers.chat)
        .subscribeAndIgnoreResults())
    // Parse failures that ErrorManager deems retriable resubscribe to the server stream. Null
    // parses are dropped, and onErrorComplete keeps one failed repository write from ending the
    // stream.
    subscriptions.add(networkClient
        .chatEvents()
        .subscribeOn(schedulers.chat)
        .map { modelParser.chatEventResponse(it) }
        .retry { _, error -> ErrorManager.isRetriable(error) }
        .filter { it != null }
        .map { it!! }
        .observeOn(schedulers.chat)
        .flatMap { event -> process(repository, event).onErrorComplete().toObservable<Unit>() }
        .subscribeAndIgnoreResults())
    started = true
  }

  override fun stop() {
    // clear rather than unsubscribe, so the same composite can take subscriptions again on the
    // next start.
    subscriptions.clear()
    // The subject is replaced before the status is nulled, so the new subject starts with no
    // value.
    syncStatusEvents = BehaviorSubject.create()
    syncStatus = null
    started = false
  }

  override fun syncStatus() = syncStatusEvents.asObservable().distinctUntilChanged()

  override fun bgSync() {
    // Added to subscriptions so that stop cancels an unfinished sync.
    subscriptions.add(manualSync()
        .subscribeOn(schedulers.chat)
        .observeOn(schedulers.chat)
        .subscribeAndIgnoreResults())
  }

  override fun manualSync(): Completable =
      when (syncStatus) {
        // A null or SYNCING status runs a sync from the stored last sync date. doOnCompleted sits
        // before onErrorComplete, so a failed sync leaves the status at SYNCING and reports no
        // error.
        WSyncStatus.WAITING_FOR_NETWORK,
        WSyncStatus.SYNCED -> Completable.complete()

        else -> started()
            .andThen(preferences.chatLastSyncDate.get())
            .flatMapCompletable { sync(it) }
            .doOnSubscribe { syncStatus = WSyncStatus.SYNCING }
            .doOnCompleted { syncStatus = WSyncStatus.SYNCED }
            .onErrorComplete()
      }

  /**
   * Buffers events for slow subscribers instead of failing with a backpressure error.
   */
  override fun events(): Observable<WChatEvent> = events.onBackpressureBuffer()

  /**
   * Completes only once syncStatus reaches SYNCED, which synced() checks by polling.
   */
  override fun getRooms(): Single<List<WRoom>> = synced().andThen(repository.getRooms())

  override fun getRoom(id: String): Single<WRoom> = repository.getRoom(id)

  override fun createRoom(name: String?, vararg participantIds: String): Single<WRoom> {
    val request =
        single { modelParser.createRoomRequest(name, *participantIds) }
            .flatMap(networkClient::createChatRoom)
    val profileId = preferences.activeProfileId.getOrThrow()
    return request
        .zipWith(profileId) { response, id -> modelParser.chatRoomResponse(response, id) }
        .flatMap { room ->
          room?.let {
            // A successful server response is stored and broadcast as RoomAdded. A null parse
            // becomes a TIMEOUT error.
            process(repository, WChatEvent(Date(), Type.RoomAdded(room))).toSingleDefault(room)
          } ?: singleError(ErrorManager.Type.TIMEOUT)
        }
  }

  override fun deleteRoom(id: String): Completable {
    // The room is removed locally only after the server call succeeds.
    val request = single { modelParser.deleteRoomRequest(id) }.flatMapCompletable(networkClient::deleteChatRoom)
    return request
        .andThen(process(repository, WChatEvent(Date(), Type.RoomDeleted(id))))
  }

  override fun sendMessage(message: WMessage): Completable {
    val request = message.single()
        .map { modelParser.sendMessageRequest(it.id, it.roomId, it.content) }
        .flatMap(networkClient::sendMessage)
    val profileId = preferences.activeProfileId.getOrThrow()
    return request
        .zipWith(profileId) { response, id -> modelParser.chatMessageResponse(response, id) }
        .flatMapCompletable {
          // The local copy is marked SENT only after the server has answered.
          val sentMessage = it?.copy(status = WMessageStatus.SENT)
          sentMessage?.let { process(repository, WChatEvent(Date(), Type.MessageAdded(it))) }
              ?: completableError(ErrorManager.Type.TIMEOUT)
        }
        .doOnError {
          // The failed copy goes to events directly and is not passed through process, so nothing
          // is written to the repository here.
          events.onNext(WChatEvent(Date(), Type.MessageSendFailed(message.copy(
              status = WMessageStatus.FAILED))))
        }
  }

  override fun deleteMessage(roomId: String, messageId: String): Completable =
      single { modelParser.deleteMessageRequest(messageId) }
          .flatMapCompletable(networkClient::deleteMessage)
          .andThen(single { WChatEvent(Date(), Type.MessageDeleted(roomId, messageId)) })
          .flatMapCompletable { process(repository, it) }

  override fun uploadAndSend(message: WMessage): Completable {
    // The content must be an Image, or this cast throws.
    val content = message.content as WMessageContent.Image
    // Without a hash, or with no cached entry, the url is null and the image is uploaded.
    val uploadOrGetCached = content.hash?.let { repository.findHashedMedia(it) } ?: singleOpt<String?>(null)
    return uploadOrGetCached
        .flatMapObservable { url ->
          if (url == null) {
            // The pending message is announced before the upload starts, through events only.
            completable { events.onNext(WChatEvent(Date(), Type.MessageAdded(message))) }
                .toSingleDefault(content)
                .flatMapObservable { upload(message.senderId, WMediaType.IMAGE, it.file!!) }
                // the upload stops as soon as this message gets deleted
                .takeUntil(events.filter { it.type is Type.MessageDeleted }
                    .filter { (it.type as Type.MessageDeleted).messageId == message.id })
          } else {
            // A cached url is wrapped as right, so it goes straight to the send step.
            observable(Either.right(url))
          }
        }
        .flatMapCompletable { either ->
          either.fold({ completable { events.onNext(WChatEvent(Date(), Type.MessageUploadInProgress(message, it))) } },
              { url ->
                val imageContent = content.copy(id = url)
                // The image content's id is replaced by the uploaded url before sending.
                val messageWithFinalImage = message.copy(content = imageContent)
                // Caching the hash and emitting MessageUploadFinished both run, and any error is
                // reported only after both finish; only then is the message sent.
                Completable.mergeDelayError(
                    content.hash?.let { repository.saveHashedMedia(WHashedMedia(it, url)) }
                        ?: Completable.complete(),
                    completable {
                      events.onNext(WChatEvent(Date(),
                          Type.MessageUploadFinished(messageWithFinalImage, url)))
                    }
                ).andThen(sendMessage(messageWithFinalImage))
              })
        }
        .doOnError {
          // Any failure in lookup, upload, caching or sending emits the message as FAILED.
          events.onNext(WChatEvent(Date(),
              Type.MessageSendFailed(message.copy(status = WMessageStatus.FAILED))))
        }
        .toCompletable()
  }

  override fun cancelUpload(roomId: String, messageId: String): Completable =
      completable {
        // Only emits the event that the takeUntil in uploadAndSend waits for. The repository and
        // server are not touched.
        events.onNext(WChatEvent(Date(), Type.MessageDeleted(roomId, messageId)))
      }

  override fun retrySendMessage(messageId: String): Completable =
      repository.getMessage(messageId)
          .map { it.copy(status = WMessageStatus.SENDING) }
          .flatMapCompletable { if (it.content is WMessageContent.Image) uploadAndSend(it) else sendMessage(it) }

  override fun markRoomAsRead(roomId: String, messageId: String, profileId: String): Completable =
      repository.markRoomAsRead(roomId, profileId)
          .andThen(single { modelParser.markMessageAsReadRequest(messageId, roomId) })
          .flatMapCompletable(networkClient::markMessageAsRead)
          .andThen(process(repository, WChatEvent(Date(), Type.RoomRead(roomId, profileId))))

  private fun started(): Completable {
    if (!started) start()
    // Blocks the subscribing thread, checking every 250 ms until start has finished.
    return completableEmitter {
      while (!started) {
        Thread.sleep(250)
      }
      it.onCompleted()
    }
  }

  private fun synced(): Completable =
      completableEmitter {
        while (syncStatus != WSyncStatus.SYNCED) {
          Thread.sleep(250)
        }
        it.onCompleted()
      }

  private fun upload(senderId: String, mediaType: WMediaType, file: File) =
      networkClient.uploadChatMedia(senderId, mediaType, file)
          .map {
            // Progress Ints pass through as left; a finished response is parsed into a url string
            // as right.
            it.fold({ Either.left<Int, String>(it) }, {
              Either.right<Int, String>(modelParser.uploadChatMediaResponse(it))
            })
          }

  private fun sync(after: Date? = null, sequence: Int? = null): Completable =
      single { modelParser.chatSyncRequest(after, sequence) }
          .flatMap(networkClient::synchronizeChat)
          .map { modelParser.chatSliceResponse(it) }
          .flatMapCompletable {
            it?.let { slice ->
              slice.sequence?.let { process(slice).andThen(sync(after, it)) } ?: process(slice)
            } ?: Completable.complete()
          }
          .onErrorResumeNext {
            when (ErrorManager.map(it)) {
              // OUT_OF_SYNC wipes local chat data and the last sync date in parallel, then
              // restarts a full sync with no start date.
              ErrorManager.Type.OUT_OF_SYNC -> repository.deleteEverything()
                  .mergeWith(preferences.chatLastSyncDate.delete())
                  .andThen(sync())

              else -> Completable.error(it)
            }
          }

  private fun process(slice: WChatSyncSlice): Completable =
      Completable
          .concat(slice.events.map { process(repository, it) })
          .andThen(
              if (slice.lastEventDate == null) {
                Completable.complete()
              } else {
                // Storing the slice's last event date makes the next manualSync resume after it. A
                // null date leaves the stored value as it was.
                preferences.chatLastSyncDate.put(slice.lastEventDate)
              })

  private fun process(chatRepository: ChatRepository, event: WChatEvent): Completable =
      Completable.defer {
        // Defer makes each subscription write and emit the event again, emitted once written, so
        // that what listeners read from the repository (the unread count) already holds it.
        when (event.type) {
          is Type.RoomAdded -> chatRepository.saveRoom(event.type.room)
          is Type.RoomChanged -> chatRepository.saveRoom(event.type.room)
          is Type.RoomDeleted -> chatRepository.deleteRoom(event.type.roomId)
          is Type.MessageAdded -> chatRepository.saveMessage(event.type.message)
          is Type.MessageChanged -> chatRepository.saveMessage(event.type.message)
          is Type.MessageDeleted -> chatRepository.deleteMessage(event.type.messageId)
          is Type.MessageSendFailed -> chatRepository.saveMessage(event.type.message)
          is Type.RoomRead -> chatRepository.markRoomAsRead(event.type.roomId, event.type.profileId)
          is Type.MessageUploadInProgress -> Completable.complete()
          is Type.MessageUploadFinished -> chatRepository.saveMessage(event.type.message)
        }
      }.doOnCompleted {
        // Runs only after the write succeeds, so a failed write emits nothing.
        events.onNext(event)
        GlobalEvents.send(WGlobalEvent.ChatEvent(event.type))
      }
}
