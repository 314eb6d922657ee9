/*
 * Implements the app's NetworkClient by sending login, sign-up, password reset and media uploads
 * as HTTP requests through OkHttp, and every other call as a named message on one Socket.io socket
 * held in universe. Socket calls go through singleRequest, arrayRequest, codeRequest or
 * actionRequest. Each of these first checks connectivity, then emits on the socket, then passes
 * the reply through configure for a timeout, a retry of retriable errors and expired-session
 * handling. HTTP calls go through executeSingle or executeAction, which turn OkHttp callbacks into
 * Rx results. createSockets must run before any socket call; it runs in init and again after an
 * unauthorized reply forces a logout, replacing universe and its popup subscription.
 */
package com.velvaza.wbear.app.network.socketio

import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WContainer
import com.velvaza.wbear.app.data.WContentType
import com.velvaza.wbear.app.data.WMediaResource
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.MediaUploadError
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.completableEmitter
import com.velvaza.wbear.app.extensions.observableEmitter
import com.velvaza.wbear.app.extensions.singleEmitter
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.ConnectivityController
import com.velvaza.wbear.app.network.HeadersProvider
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.network.okhttp.ProgressRequestBody
import com.velvaza.wbear.app.ui.Navigator
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.home.actions.WProfilesListType
import com.velvaza.wbear.app.util.logger.logI
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.socket.client.IO
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.funktionale.either.Either
import rx.Completable
import rx.Observable
import rx.Single
import rx.subscriptions.CompositeSubscription

/**
 * Represents the Bear [NetworkClient] backed with HTTP and Socket.io protocols.
 */
class SocketIoNetworkClient(
    private val endpoint: String,
    private val schedulers: AppSchedulers,
    private val headersProvider: HeadersProvider,
    private val connectivity: ConnectivityController,
    private val okHttpClient: OkHttpClient,
    private val modelParser: ModelParser,
    private val crashReporter: CrashReporter,
    private val preferences: RxPreferences
) : NetworkClient, KodeinGlobalAware {

    /**
     * Resolved from the global Kodein container on every read rather than injected, so each access
     * asks the container again.
     */
    private val navigator: Navigator get() = instance()

    /**
     * Set only by createSockets. Init runs it at construction so every override can use it, and it
     * is swapped for a fresh socket after a session expires, so callers should not keep their own
     * reference.
     */
    private lateinit var universe: RxSocket
    /**
     * Holds the socket's long-lived event subscriptions so createSockets can drop them before
     * building a new socket. It must be declared above init because the init block uses it.
     */
    private val subscriptions = CompositeSubscription()

    init {
        createSockets()
    }

    override fun status() = universe.status()

    /**
     * Errors while disconnecting are swallowed, so callers always see completion. logOut below
     * returns the same disconnect without this, so its errors do reach the caller.
     */
    override fun disconnect() = universe.disconnect()
        .onErrorComplete()

    /**
     * Login goes over plain HTTP rather than the socket, posting the credentials JSON to
     * endpoint/login and emitting the parsed JSON object of a 2xx reply. It does not pass through
     * withConnection or configure, so there is no connectivity check, fixed timeout or retry here.
     */
    override fun logIn(credentials: JsonObject): Single<JsonObject> {
        val requestBody = credentials.toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("$endpoint/login")
            .post(requestBody)
            .build()
        return okHttpClient.executeSingle(request)
    }

    override fun signUp(user: JsonObject): Single<JsonObject> {
        val requestBody = user.toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("$endpoint/users")
            .post(requestBody)
            .build()
        return okHttpClient.executeSingle(request)
    }

    /**
     * Uses executeAction, so only the status code matters and the response body is never read.
     */
    override fun resetPassword(email: JsonObject): Completable {
        val requestBody = email.toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("$endpoint/resetpassword")
            .post(requestBody)
            .build()
        return okHttpClient.executeAction(request)
    }

    override fun logOut(): Completable = universe.disconnect()

    override fun getConfig(request: JsonObject) = universe.singleRequest("getConfiguration", request)

    override fun updateUser(user: JsonObject) = universe.singleRequest("updateUser", user)

    override fun updateUserEmail(request: JsonObject) = universe.actionRequest("updateUserEmail", request)

    override fun updateUserPassword(request: JsonObject) = universe.actionRequest("updateUserPassword", request)

    /**
     * Goes through singleRequest and then drops the payload, so unlike actionRequest the reply's
     * code is not checked. The reply must still be a JSON object or the cast fails.
     */
    override fun setActiveProfile(profileId: JsonObject) =
        universe.singleRequest("setActiveProfile", profileId).toCompletable()

    override fun createProfile(profile: JsonObject) = universe.singleRequest("createProfile", profile)

    /**
     * The deletion must complete with code 200 before the socket is disconnected; a failed
     * deletion leaves the connection open.
     */
    override fun deleteProfile(request: JsonObject) =
        universe.actionRequest("deleteMyProfile", request)
            .andThen(universe.disconnect())

    override fun updateProfileName(name: JsonObject) = universe.actionRequest("updateProfileName", name)

    override fun updateProfileAvatar(avatarId: JsonObject) = universe.actionRequest("updateProfileAvatar", avatarId)

    override fun updateProfileDescription(description: JsonObject) =
        universe.actionRequest("updateProfileDescription", description)

    override fun updateProfileDetailedInformation(info: JsonObject) =
        universe.actionRequest("updateProfileDetailedInformation", info)

    override fun addTagToProfile(tag: JsonObject) = universe.actionRequest("addTagToProfile", tag)

    override fun removeTagFromProfile(tag: JsonObject) = universe.actionRequest("removeTagFromProfile", tag)

    override fun getProfile(id: JsonObject) = universe.singleRequest("getProfile", id)

    override fun watchingProfile(id: JsonObject) = universe.actionRequest("watchingProfile", id)

    override fun getProfiles(request: JsonObject) = universe.arrayRequest("getProfile", request)

    override fun getMyProfiles() = universe.arrayRequest("getMyProfiles")

    override fun getAlbum(albumId: JsonObject) = universe.singleRequest("getAlbum", albumId)

    override fun getTags(date: JsonObject) =
        universe.arrayRequest("getTags", date)

    override fun updateLocation(location: JsonObject) = universe.actionRequest("setGeo", location)

    /**
     * Builds one multipart form with a part per media resource, whose field name and file name are
     * both the resource type's format and whose content is the file at path with the resource's
     * content type. It is posted to endpoint + "/bear" + the container endpoint, giving
     * "<endpoint>/bear/<type value>/<id>", with mediaType's apiValue sent in a media-type header.
     */
    override fun uploadMedia(
        containerType: WContainer,
        mediaType: WMediaType,
        vararg medias: WMediaResource): Single<JsonObject> {
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            medias.forEach { (contentType, path, resourceType) ->
                val key = resourceType.format
                addFormDataPart(key, key, File(path).asRequestBody(contentType.toMediaType()))
            }
        }.build()
        val request = Request.Builder()
            .url("$endpoint/bear${containerType.endpoint}")
            .header("media-type", mediaType.apiValue)
            .post(requestBody)
            .build()
        return okHttpClient.executeSingle(request)
    }

    /**
     * Emits upload progress values as Either.left while the body is written, then one Either.right
     * with the parsed JSON object, and completes on a 2xx reply with a body. Failures are logged
     * to crashReporter as MediaUploadError, carrying the IOException for transport errors or the
     * status code for HTTP errors, and end the stream with an error. Unsubscribing cancels the
     * call.
     */
    override fun uploadChatMedia(senderId: String, mediaType: WMediaType, file: File): Observable<Either<Int, JsonObject>> =
        observableEmitter { emitter ->
            val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                // The file is always sent as JPEG under the field name chatmedia, whatever
                // mediaType says; mediaType only goes into the header.
                addFormDataPart("chatmedia", "chatmedia", ProgressRequestBody(file.asRequestBody(WContentType.JPEG.toMediaType())) { progress ->
                    logI("[NetworkClient][$progress] Media upload in progress...")
                    emitter.onNext(Either.left(progress))
                })
            }.build()
            val request = Request.Builder()
                .url("$endpoint/bear${WContainer(senderId, WContainer.Type.CHAT).endpoint}")
                .header("media-type", mediaType.apiValue)
                .post(requestBody)
                .build()

            val call = okHttpClient.newCall(request)
            emitter.setCancellation { call.cancel() }
            call.enqueue(object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    logI("Media upload failed: ${e.message}")
                    crashReporter.log(MediaUploadError(e, null))
                    emitter.onError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    if (response.isSuccessful && body != null) {
                        val json = JsonParser().parse(body.string())
                        logI("Media upload success. Body = $json")
                        emitter.onNext(Either.right(json.asJsonObject))
                        emitter.onCompleted()
                    } else {
                        // Closed before the code is read so the connection is released; the status
                        // code stays readable after closing.
                        response.close()
                        val code = response.code
                        logI("Media upload failed. Status code $code")
                        crashReporter.log(MediaUploadError(null, code))
                        emitter.onError(ErrorManager.exception(code))
                    }
                }
            })
        }

    override fun getFeed(request: JsonObject) = universe.arrayRequest("getFeedByName", request)

    override fun getAroundMe(location: JsonObject) = universe.arrayRequest("getFeedNear", location)

    override fun followUser(profileId: JsonObject) = universe.actionRequest("follow", profileId)

    override fun unfollowUser(profileId: JsonObject) = universe.actionRequest("unfollow", profileId)

    override fun addUserToFavorites(profileId: JsonObject) =
        universe.actionRequest("addProfileToFavorites", profileId)

    override fun removeUserFromFavorites(profileId: JsonObject) =
        universe.actionRequest("removeProfileFromFavorites", profileId)

    override fun blockUser(profileId: JsonObject) = universe.actionRequest("blockProfile", profileId)

    override fun unblockUser(profileId: JsonObject) = universe.actionRequest("unblockProfile", profileId)

    override fun sendReport(report: JsonObject) = universe.actionRequest("reportAbuse", report)

    override fun addComment(comment: JsonObject) = universe.actionRequest("addCommentToMedia", comment)

    override fun updateComment(comment: JsonObject) = universe.actionRequest("updateMediaComment", comment)

    override fun removeComment(comment: JsonObject) = universe.actionRequest("removeCommentFromMedia", comment)

    override fun likeMedia(mediaId: JsonObject) = universe.actionRequest("likeMedia", mediaId)

    override fun dislikeMedia(mediaId: JsonObject) = universe.actionRequest("unlikeMedia", mediaId)

    override fun getMedia(mediaId: JsonObject) = universe.singleRequest("getMedia", mediaId)

    override fun deleteMedia(mediaId: JsonObject) = universe.actionRequest("deleteMedia", mediaId)

    override fun requestAlbumAccess(albumId: JsonObject) =
        universe.actionRequest("requestAccessToPrivateAlbum", albumId)

    override fun cancelAlbumAccessRequest(albumId: JsonObject) =
        universe.actionRequest("cancelRequestAccessToPrivateAlbum", albumId)

    override fun stopWatchingAlbum(albumId: JsonObject) =
        universe.actionRequest("removeAccessFromPrivateAlbum", albumId)

    override fun lockPrivateAlbum(request: JsonObject) =
        universe.actionRequest("lockPrivateAlbum", request)

    override fun setDeviceToken(request: JsonObject) = universe.actionRequest("setDeviceToken", request)

    override fun getActivityHistory(from: JsonObject) = universe.arrayRequest("getActivityHistory", from)

    /**
     * A push stream rather than a request: subscribeOnConnect listens for newActivity messages,
     * and each payload must be a JSON object.
     */
    override fun activityEvents(): Observable<JsonObject> =
        universe.subscribeOnConnect("newActivity").map { it.asJsonObject }

    override fun denyAlbumAccess(request: JsonObject) =
        universe.actionRequest("denyAccessToPrivateAlbum", request)

    override fun unlockPrivateAlbum(request: JsonObject) =
        universe.actionRequest("unlockPrivateAlbum", request)

    override fun getNotificationSettings(request: JsonObject) =
        universe.singleRequest("getProfileNotificationsSetup", request)

    override fun updateNotificationSettings(request: JsonObject): Completable =
        universe.actionRequest("updateProfileNotificationsSetup", request)

    override fun getVideoStream(request: JsonObject): Single<JsonObject> =
        universe.singleRequest("getVideoStream", request)

    /**
     * The when is used as an expression, so adding a WProfilesListType value fails to compile
     * until it is given an event name here.
     */
    override fun getProfilesList(type: WProfilesListType, request: JsonObject): Single<JsonArray> =
        universe.arrayRequest(when (type) {
            WProfilesListType.BLOCKED -> "getBlocked"
            WProfilesListType.FOLLOWERS -> "getFollowers"
            WProfilesListType.FOLLOWING -> "getFollowing"
            WProfilesListType.FAVORITES -> "getFavorites"
            WProfilesListType.LIKED_MEDIA -> "getMediaLikes"
            WProfilesListType.SEARCH -> "searchProfile"
        }, request)

    override fun updateSettings(request: JsonObject): Completable =
        universe.actionRequest("setSettings", request)

    override fun getEventFeed(request: JsonObject): Single<JsonArray> =
        universe.arrayRequest("getEvents", request)

    override fun getEvent(request: JsonObject): Single<JsonObject> =
        universe.singleRequest("getEvent", request)

    override fun registerToEvent(request: JsonObject): Completable =
        universe.actionRequest("registerToEvent", request)

    override fun unregisterFromEvent(request: JsonObject): Completable =
        universe.actionRequest("unregisterFromEvent", request)

    override fun registerToParty(request: JsonObject): Completable =
        universe.actionRequest("registerToParty", request)

    override fun unregisterFromParty(request: JsonObject): Completable =
        universe.actionRequest("unregisterFromParty", request)

    override fun synchronizeChat(request: JsonObject): Single<JsonObject> =
        universe.singleRequest("getChatEvents", request)

    override fun createChatRoom(request: JsonObject): Single<JsonObject> =
        universe.singleRequest("newChatRoom", request)

    override fun deleteChatRoom(roomId: JsonObject): Completable =
        universe.actionRequest("deleteChatRoom", roomId)

    override fun sendMessage(message: JsonObject): Single<JsonObject> =
        universe.singleRequest("sendMessage", message)

    override fun deleteMessage(messageId: JsonObject): Completable =
        universe.actionRequest("deleteMessage", messageId)

    /**
     * Like setActiveProfile, the reply is only required to be a JSON object; its code is not
     * checked.
     */
    override fun markMessageAsRead(request: JsonObject): Completable =
        universe.singleRequest("markMessageAsRead", request).toCompletable()

    override fun chatEvents(): Observable<JsonObject> =
        universe.subscribeOnConnect("chatEvent").map { it.asJsonObject }

    override fun getProducts(request: JsonObject): Single<JsonArray> =
        universe.arrayRequest("getProducts", request)

    override fun checkCoupon(request: JsonObject): Completable =
        universe.actionRequest("validateVoucher", request)

    /**
     * Returns the raw code from the reply instead of failing on non-200, so the caller decides
     * what each code means.
     */
    override fun uploadGoogleReceipt(request: JsonObject): Single<Int> =
        universe.codeRequest("uploadGoogleReceipt", request)

    override fun getAds(request: JsonObject): Single<JsonArray> =
        universe.arrayRequest("getAds", request)


    // region Internal
    private fun <T> ConnectivityController.withConnection(block: () -> Single<T>): Single<T> =
        if (isConnected) block() else singleError(ErrorManager.Type.TIMEOUT)

    /**
     * Connectivity is checked once, when this method is called. When offline, the Single fails at
     * once with a TIMEOUT error and nothing is emitted. When online, the event and args are
     * emitted on the socket, and the reply goes through configure and is cast to a JSON object,
     * failing if the server sent anything else.
     */
    private fun RxSocket.singleRequest(@MessageName event: String, vararg args: JsonObject): Single<JsonObject> =
        connectivity.withConnection { emitOnConnect(event, *args) }
            .configure(this)
            .map { it.asJsonObject }

    /**
     * Same path as singleRequest, but the reply must be a JSON array.
     */
    private fun RxSocket.arrayRequest(@MessageName event: String, vararg args: JsonObject): Single<JsonArray> =
        connectivity.withConnection { emitOnConnect(event, *args) }
            .configure(this)
            .map { it.asJsonArray }

    /**
     * Succeeds only when the reply code is exactly 200. Any other code, such as 201 or 404,
     * becomes the error that ErrorManager.exception builds for it.
     */
    private fun RxSocket.actionRequest(@MessageName event: String, vararg args: JsonObject): Completable =
        codeRequest(event, *args)
            .flatMapCompletable { code ->
                if (code != 200) Completable.error(ErrorManager.exception(code))
                else Completable.complete()
            }

    /**
     * The reply must be a JSON object; modelParser.codeResponse pulls the integer code out of it.
     */
    private fun RxSocket.codeRequest(@MessageName event: String, vararg args: JsonObject): Single<Int> =
        connectivity.withConnection { emitOnConnect(event, *args) }
            .configure(this)
            .map { modelParser.codeResponse(it.asJsonObject) }

    /**
     * Emits emitEvent and waits for its reply, then switches to an open stream of receiveEvent
     * messages. The reply's content is ignored and serves only as the go-ahead, and the timeout
     * and retry cover only the emit step, not the stream.
     */
    private fun RxSocket.eventRequest(
        @MessageName emitEvent: String,
        @MessageName receiveEvent: String,
        vararg args: JsonObject): Observable<JsonObject> =
        connectivity.withConnection { emitOnConnect(emitEvent, *args) }
            .configure(this)
            .flatMapObservable { subscribeOnConnect(receiveEvent) }
            .map { it.asJsonObject }

    /**
     * Same sequence as eventRequest, but each received payload must be a JSON array.
     */
    private fun RxSocket.eventArrayRequest(
        @MessageName emitEvent: String,
        @MessageName receiveEvent: String,
        vararg args: JsonObject): Observable<JsonArray> =
        connectivity.withConnection { emitOnConnect(emitEvent, *args) }
            .configure(this)
            .flatMapObservable { subscribeOnConnect(receiveEvent) }
            .map { it.asJsonArray }

    /**
     * Gives every socket request a 15 second timeout and retries errors ErrorManager reports as
     * retriable. The retry predicate sees count 1 on the first failure and retries, then count 2
     * on the second failure and stops, so a request is tried at most twice.
     */
    private fun Single<JsonElement>.configure(socket: RxSocket) =
        timeout(15000, TimeUnit.MILLISECONDS)
            .retry { count, error -> count < 2 && ErrorManager.isRetriable(error) }
            .doOnError { error ->
                if (socket == universe) {
                    // Only errors from the current universe socket reach this. An UNAUTHORIZED
                    // error runs the logout use case on the io scheduler, then on the main
                    // scheduler rebuilds the socket and tells the navigator the session expired. A
                    // failed logout is only mapped and otherwise dropped, and the original error
                    // still reaches the caller.
                    if (ErrorManager.map(error) == ErrorManager.Type.UNAUTHORIZED) {
                        instance<LogOutUseCase>().logOut()
                            .subscribeOn(schedulers.io)
                            .observeOn(schedulers.main)
                            .subscribe({
                                createSockets()
                                navigator.onSessionExpired()
                            }, { ErrorManager.map(it) })
                    }
                }
            }

    /**
     * Wraps one OkHttp call in a Single that runs on OkHttp's dispatcher, and unsubscribing
     * cancels the call. A transport failure passes the IOException through, while a non-2xx status
     * or a missing body is closed and becomes ErrorManager.exception of the status code; for
     * example, a 500 reply gives ErrorManager.exception(500).
     */
    private fun OkHttpClient.executeSingle(request: Request): Single<JsonObject> =
        singleEmitter { emitter ->
            val call = newCall(request)
            emitter.setCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    logI("HTTP request failed: ${e.message}")
                    emitter.onError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    if (response.isSuccessful && body != null) {
                        // The body must be a JSON object. body.string() reads the whole body,
                        // which also consumes and closes the stream.
                        val json = JsonParser.parseString(body.string())
                        logI("HTTP request succeeded")
                        emitter.onSuccess(json.asJsonObject)
                    } else {
                        response.close()
                        val code = response.code
                        logI("HTTP request failed. Status code $code")
                        emitter.onError(ErrorManager.exception(code))
                    }
                }
            })
        }

    /**
     * Same structure as executeSingle, but the body is never read. Success needs only a 2xx status
     * and a non-null body reference.
     */
    private fun OkHttpClient.executeAction(request: Request): Completable =
        completableEmitter { emitter ->
            val call = newCall(request)
            emitter.setCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    logI("HTTP request failed: ${e.message}")
                    emitter.onError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    // Closed first on both paths, since the body is not read; the success flag and
                    // status code stay readable after closing.
                    response.close()
                    if (response.isSuccessful && body != null) {
                        logI("HTTP request succeeded")
                        emitter.onCompleted()
                    } else {
                        val code = response.code
                        logI("HTTP request failed. Status code $code")
                        emitter.onError(ErrorManager.exception(code))
                    }
                }
            })
        }

    /**
     * Drops the subscriptions tied to the previous socket before replacing it, so a rebuilt socket
     * does not leave an old popup listener still writing to preferences.
     */
    private fun createSockets() {
        subscriptions.clear()

        val factory = RxSocketFactory(endpoint, headersProvider)

        // forceNew makes Socket.io open a new manager connection instead of reusing a cached one
        // for the same URL, so a socket rebuilt after a session expiry does not share the old
        // connection.
        universe = factory.socket("/bear", IO.Options().apply {
            forceNew = true
        })

        // Each of the created sockets should subscribe to basic events.
        subscriptions.add(universe.subscribe("displayPopUp")
            .subscribeOn(schedulers.io)
            .map {
                // A payload that fails to parse becomes null, so one bad popup message does not
                // end the subscription. Nulls are skipped by the later step and only parsed popups
                // are stored in preferences.popup, while a socket error ends the stream quietly
                // through onErrorReturn.
                try {
                    modelParser.displayPopupResponse(it.asJsonObject)
                } catch (e: Exception) {
                    null
                }
            }
            .onErrorReturn { null }
            .flatMapCompletable { popup -> popup?.let { preferences.popup.put(it) } ?: Completable.complete() }
            .observeOn(schedulers.io)
            .subscribeAndIgnoreResults())
    }

    /**
     * Builds the container's path as "/" + the type's apiValue + "/" + id, which upload URLs
     * append after "/bear".
     */
    private val WContainer.endpoint: String
        get() = "/${type.apiValue}/$id"

    /**
     * Converts through the content type's mimeType string; OkHttp's toMediaType throws
     * IllegalArgumentException for a malformed string.
     */
    private fun WContentType.toMediaType(): MediaType =
        mimeType.toMediaType()
// endregion
}
