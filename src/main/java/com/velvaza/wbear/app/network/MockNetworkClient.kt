/*
 * Stands in for the network layer by answering every NetworkClient call locally, never contacting
 * a server. Calls that return data read a canned JSON object or array from the app's bundled
 * assets under "responses/", and action calls return a Completable that finishes after the same
 * short delay. The companion helpers carry this behaviour: invoke and get pick how the asset is
 * parsed, delay adds the pause, and mockAction and mockObservable build the empty-result and
 * stream cases. Request arguments are never read, so each method returns the same response on
 * every call, and the only state is the AssetManager passed in.
 */
package com.velvaza.wbear.app.network

import android.content.res.AssetManager
import com.velvaza.wbear.app.data.WContainer
import com.velvaza.wbear.app.data.WMediaResource
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.completableError
import com.velvaza.wbear.app.error.observableError
import com.velvaza.wbear.app.error.singleError
import com.velvaza.wbear.app.extensions.read
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.ui.home.actions.WProfilesListType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.util.concurrent.TimeUnit
import org.funktionale.either.Either
import rx.Completable
import rx.Observable
import rx.Single

class MockNetworkClient(private val assets: AssetManager) : NetworkClient {

    private companion object {

        /**
         * Fixed pause of 100 ms applied to asset reads, to mockAction completions and to the start
         * of mockObservable streams, so callers see asynchronous timing rather than an instant
         * result.
         */
        @Deprecated(message = "Add ERROR parameter instead")
        const val DELAY_TIME_MS = 100L


        /**
         * When error is non-null its error Observable is returned and function is never called.
         * Otherwise timer fires once after 100 ms and flatMapSingle subscribes the Single from
         * function, so the stream emits one item and then completes. With an asset-backed Single,
         * that item arrives after about 200 ms: 100 ms from the timer plus 100 ms from delay.
         * crossinline is needed because function is called inside the flatMapSingle lambda.
         */
        inline fun <T> mockObservable(@Suppress("DeprecatedCallableAddReplaceWith") error: ErrorManager.Type? = null, crossinline function: () -> Single<T>): Observable<T> =
                error?.observableError<T>() ?: Observable.timer(DELAY_TIME_MS, TimeUnit.MILLISECONDS).flatMapSingle { function() }

        /**
         * A non-null error takes precedence and function is never invoked, so no asset is read.
         * Unlike the other helpers, it adds no delay of its own.
         */
        fun <T> mock(@Suppress("DeprecatedCallableAddReplaceWith") error: ErrorManager.Type? = null, function: () -> Single<T>): Single<T> =
                error?.singleError() ?: function()

        /**
         * With the default null error, the result completes without a value after 100 ms. A
         * non-null error replaces it with that error's Completable, which is not delayed.
         */
        fun mockAction(@Suppress("DeprecatedCallableAddReplaceWith") error: ErrorManager.Type? = null): Completable =
                error?.completableError() ?: Completable.complete().delay(DELAY_TIME_MS, TimeUnit.MILLISECONDS)

        // Canned responses are read from the "responses" asset folder
        operator fun AssetManager.invoke(resourceName: String): Single<JsonObject> =
                delay { read("responses/$resourceName", JsonObject::class) }

        /**
         * Array counterpart of the invoke operator above. The assets("name") form parses the file
         * as a JsonObject, while assets.get("name") parses it as a JsonArray. Both look under
         * "responses/", so the file's top-level JSON shape must match the helper chosen.
         */
        fun AssetManager.get(resourceName: String): Single<JsonArray> =
                delay { read("responses/$resourceName", JsonArray::class) }

        /**
         * Builds the Single through the single extension and holds its result back by
         * DELAY_TIME_MS before it reaches subscribers.
         */
        fun <T> delay(function: () -> T): Single<T> = single(function).delay(DELAY_TIME_MS, TimeUnit.MILLISECONDS)

    }

    /**
     * Reports "Mock" as its status.
     */
    override fun status(): String = "Mock"

    /**
     * The credentials are ignored, so every login yields the same stored user.
     */
    override fun logIn(credentials: JsonObject): Single<JsonObject> = assets("loginUser.json")

    override fun logOut(): Completable = mockAction()

    override fun getConfig(request: JsonObject): Single<JsonObject> = assets("fetchConfig.json")

    override fun signUp(user: JsonObject): Single<JsonObject> =  assets("signUp.json")

    override fun resetPassword(email: JsonObject): Completable = mockAction()

    override fun updateUser(user: JsonObject): Single<JsonObject> = assets("updateUser.json")

    override fun updateUserEmail(request: JsonObject): Completable = mockAction()

    override fun updateUserPassword(request: JsonObject): Completable = mockAction()

    override fun setActiveProfile(profileId: JsonObject): Completable = mockAction()

    override fun createProfile(profile: JsonObject): Single<JsonObject> = assets("createProfile.json")

    override fun deleteProfile(request: JsonObject): Completable = mockAction()

    override fun updateProfileAvatar(avatarId: JsonObject): Completable = mockAction()

    override fun updateProfileName(name: JsonObject): Completable = mockAction()

    override fun updateProfileDescription(description: JsonObject): Completable = mockAction()

    override fun updateProfileDetailedInformation(info: JsonObject): Completable = mockAction()

    override fun addTagToProfile(tag: JsonObject): Completable = mockAction()

    override fun removeTagFromProfile(tag: JsonObject): Completable = mockAction()

    override fun getProfile(id: JsonObject): Single<JsonObject> = assets("getProfile.json")

    /**
     * Wraps the single stored profile into a new array, so the list always has exactly one element
     * whatever the request asks for.
     */
    override fun getProfiles(request: JsonObject): Single<JsonArray> =
            assets("getProfile.json").map { JsonArray().apply { add(it) } }

    /**
     * Uses get because this asset holds a top-level array.
     */
    override fun getMyProfiles(): Single<JsonArray> = assets.get("getMyProfiles.json")

    override fun watchingProfile(id: JsonObject): Completable = mockAction()

    override fun getAlbum(albumId: JsonObject): Single<JsonObject> = assets("getAlbum.json")

    override fun getTags(date: JsonObject): Single<JsonArray> = assets.get("getTags.json")

    /**
     * The container type, media type and media are all ignored, and the same upload response is
     * returned.
     */
    override fun uploadMedia(containerType: WContainer, mediaType: WMediaType, vararg medias: WMediaResource): Single<JsonObject> =
            assets("uploadMedia.json")

    /**
     * Always emits exactly one Right holding the stored upload response, after the asset delay,
     * and then completes. A Left value is never produced.
     */
    override fun uploadChatMedia(senderId: String, mediaType: WMediaType, file: File): Observable<Either<Int, JsonObject>> =
            assets("uploadMedia.json").map { Either.right<Int, JsonObject>(it) }.toObservable()

    /**
     * Turns the single media object into a one-element feed.
     */
    override fun getFeed(request: JsonObject): Single<JsonArray> =
            assets("getMedia.json").map { JsonArray().apply { add(it) } }

    override fun getAroundMe(location: JsonObject): Single<JsonArray> = assets.get("getAroundMe.json")

    override fun updateLocation(location: JsonObject): Completable = mockAction()

    override fun followUser(profileId: JsonObject): Completable = mockAction()

    override fun unfollowUser(profileId: JsonObject): Completable = mockAction()

    override fun addUserToFavorites(profileId: JsonObject): Completable = mockAction()

    override fun removeUserFromFavorites(profileId: JsonObject): Completable = mockAction()

    override fun blockUser(profileId: JsonObject): Completable = mockAction()

    override fun unblockUser(profileId: JsonObject): Completable = mockAction()

    override fun sendReport(report: JsonObject): Completable = mockAction()

    override fun getMedia(mediaId: JsonObject): Single<JsonObject> = assets("getMedia.json")

    override fun likeMedia(mediaId: JsonObject): Completable = mockAction()

    override fun dislikeMedia(mediaId: JsonObject): Completable = mockAction()

    override fun deleteMedia(mediaId: JsonObject): Completable = mockAction()

    override fun addComment(comment: JsonObject): Completable = mockAction()

    override fun updateComment(comment: JsonObject): Completable = mockAction()

    override fun removeComment(comment: JsonObject): Completable = mockAction()

    override fun requestAlbumAccess(albumId: JsonObject): Completable = mockAction()

    override fun cancelAlbumAccessRequest(albumId: JsonObject): Completable = mockAction()

    override fun stopWatchingAlbum(albumId: JsonObject): Completable = mockAction()

    override fun lockPrivateAlbum(request: JsonObject): Completable = mockAction()

    override fun synchronizeChat(request: JsonObject): Single<JsonObject> = assets("syncChat.json")

    override fun createChatRoom(request: JsonObject): Single<JsonObject> = assets("createChatRoom.json")

    override fun deleteChatRoom(roomId: JsonObject): Completable = mockAction()

    override fun sendMessage(message: JsonObject): Single<JsonObject> = assets("sendMessage.json")

    override fun deleteMessage(messageId: JsonObject): Completable = mockAction()

    override fun markMessageAsRead(request: JsonObject): Completable = mockAction()

    override fun setDeviceToken(request: JsonObject): Completable = mockAction()

    /**
     * Emits one stored activity event after about 200 ms and then completes, rather than staying
     * open like a live event stream.
     */
    override fun activityEvents(): Observable<JsonObject> = mockObservable { assets("newActivity.json") }

    override fun getActivityHistory(from: JsonObject): Single<JsonArray> = assets.get("getActivityHistory.json")

    override fun denyAlbumAccess(request: JsonObject): Completable = mockAction()

    override fun unlockPrivateAlbum(request: JsonObject): Completable = mockAction()

    override fun getNotificationSettings(request: JsonObject): Single<JsonObject> =
            assets("getNotificationSettings.json")

    override fun updateNotificationSettings(request: JsonObject): Completable = mockAction()

    /**
     * Same one-shot behaviour as activityEvents, here with the stored chat event.
     */
    override fun chatEvents(): Observable<JsonObject> = mockObservable { assets("chatEvent.json") }

    override fun getVideoStream(request: JsonObject): Single<JsonObject> =
            assets("getVideoStream.json")

    /**
     * The list type is ignored, so every list kind returns the same array.
     */
    override fun getProfilesList(type: WProfilesListType, request: JsonObject): Single<JsonArray> =
            assets.get("getProfilesList.json")

    override fun updateSettings(request: JsonObject): Completable = mockAction()

    override fun getEvent(request: JsonObject): Single<JsonObject> = assets("getEvent.json")

    /**
     * Like getProfiles, wraps the single stored event into a one-element array.
     */
    override fun getEventFeed(request: JsonObject): Single<JsonArray> =
            assets("getEvent.json").map { JsonArray().apply { add(it) } }

    override fun registerToEvent(request: JsonObject): Completable = mockAction()

    override fun unregisterFromEvent(request: JsonObject): Completable = mockAction()

    override fun registerToParty(request: JsonObject): Completable = mockAction()

    override fun unregisterFromParty(request: JsonObject): Completable = mockAction()

    override fun getProducts(request: JsonObject): Single<JsonArray> = assets.get("getProducts.json")

    /**
     * Returns 200 straight through the single extension. It reads no asset and adds no delay, so
     * it resolves sooner than the other mocked calls.
     */
    override fun uploadGoogleReceipt(request: JsonObject): Single<Int> = 200.single()

    override fun checkCoupon(request: JsonObject): Completable = mockAction()

    override fun getAds(request: JsonObject): Single<JsonArray> = assets.get("getAds.json")

    /**
     * Completes after the standard delay. There is no connection to close.
     */
    override fun disconnect(): Completable = mockAction()

}
