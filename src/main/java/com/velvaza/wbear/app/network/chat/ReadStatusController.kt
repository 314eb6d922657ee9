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
            // The controller emits a message before it stores it, and stores none that is still sending: it is
            // stored here first, so that it is the room's newest when the room is marked read.
            if (type.message.status != WMessageStatus.SENDING) subscriptions.add(repository.saveMessage(type.message)
                .subscribeOn(schedulers.chat).subscribe({ markRoomAsRead(type.roomId) }, {}))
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

  private fun updateUnreadCount() {
    subscriptions.add(repository.getGlobalUnreadCount()
        .subscribeOn(schedulers.chat)
        .subscribe({ unreadCount.onNext(it) }, {}))
  }
}
