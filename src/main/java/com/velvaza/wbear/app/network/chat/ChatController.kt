package com.velvaza.wbear.app.network.chat

import rx.Completable
import rx.Observable
import rx.Single

interface ChatController {

    // Room CRUD operations
    fun getRooms(): Single<List<WRoom>>
    fun getRoom(id: String): Single<WRoom>
    fun deleteRoom(id: String): Completable

    // Messaging
    fun sendMessage(message: WMessage): Completable
    fun uploadAndSend(message: WMessage): Completable
    fun cancelUpload(roomId: String, messageId: String): Completable
    fun retrySendMessage(messageId: String): Completable
    fun deleteMessage(roomId: String, messageId: String): Completable
    /**
     * A positional first argument fills name, so pass null or use a named argument to give
     * participants only.
     */
    fun createRoom(name: String? = null, vararg participantIds: String): Single<WRoom>

    /**
     * Communicates the concrete room which is currently opened in the chat view.
     */
    var openRoomId: String?

    fun markRoomAsRead(roomId: String, messageId: String, profileId: String): Completable

    // Events and data replication status
    var syncStatus: WSyncStatus?
    fun syncStatus(): Observable<WSyncStatus>
    fun events(): Observable<WChatEvent>

    fun manualSync(): Completable

    // Lifecycle and syncing
    fun start()
    fun stop()
    fun bgSync()
}
