package com.velvaza.wbear.app.network.chat

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.chat.WChatEventType as Type

import rx.Completable
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription

/**
 * Keeps the unread count of all rooms and marks rooms as read: the room open in the chat view is
 * marked read as soon as a message arrives in it.
 */
class ReadStatusController(private val schedulers: AppSchedulers,
                           private val chat: ChatController,
                           private val repository: ChatRepository,
                           private val preferences: RxPreferences) {

  private val subscriptions = CompositeSubscription()
  private val unreadCount = BehaviorSubject.create<Int>()

  fun start() {
    subscriptions.clear()
    subscriptions.add(chat.events()
        .observeOn(schedulers.chat)
        .subscribe { event ->
          val type = event.type
          if (type is Type.MessageAdded && type.roomId == chat.openRoomId) {
            // The controller emits a message once it has stored it, and stores none that is still sending.
            if (type.message.status != WMessageStatus.SENDING) markRoomAsRead(type.roomId)
          } else if (type !is Type.MessageUploadInProgress) {
            updateUnreadCount()
          }
        })
    updateUnreadCount()
  }

  fun stop() {
    subscriptions.clear()
  }

  fun unreadCount(): Observable<Int> = unreadCount.asObservable().distinctUntilChanged()

  fun markRoomAsRead(roomId: String) {
    subscriptions.add(repository.getLastUnreadMessageInRoom(roomId)
        .zipWith(preferences.activeProfileId.getOrThrow()) { message, profileId -> message to profileId }
        .flatMapCompletable { (message, profileId) ->
          message?.let { chat.markRoomAsRead(roomId, it.id, profileId) } ?: Completable.complete()
        }
        .subscribeOn(schedulers.chat)
        .doOnTerminate { updateUnreadCount() }
        .subscribeAndIgnoreResults())
  }

  // One count at a time, each given as it is taken, so that a count taken before a store can't follow one taken after.
  private fun updateUnreadCount() {
    subscriptions.add(Completable.fromAction {
      synchronized(unreadCount) { unreadCount.onNext(repository.getGlobalUnreadCount().toBlocking().value()) }
    }.subscribeOn(schedulers.chat).subscribe({}, {}))
  }
}
