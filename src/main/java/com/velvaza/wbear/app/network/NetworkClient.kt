/*
 * Most calls take one JsonObject built beforehand and return an Rx type that matches the reply.
 * Single carries one JSON object or array, Completable reports only success or failure, and
 * Observable carries streams. Only the upload calls take files and media types directly. The app
 * binds SocketIoNetworkClient as the one instance of this interface.
 */
package com.velvaza.wbear.app.network

import com.velvaza.wbear.app.data.WContainer
import com.velvaza.wbear.app.data.WMediaResource
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.ui.home.actions.WProfilesListType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import org.funktionale.either.Either
import rx.Completable
import rx.Observable
import rx.Single

/**
 * Every request the app makes to the server. Requests and replies are the JSON that
 * [com.velvaza.wbear.app.data.ModelParser] builds and reads.
 */
interface NetworkClient {
    /**
     * status is the only member that returns a plain value rather than an Rx type, so it can be
     * read without subscribing.
     */
    fun status(): String
    fun logIn(credentials: JsonObject): Single<JsonObject>
    /**
     * logOut and disconnect take no request and report only completion.
     */
    fun logOut(): Completable
    fun getConfig(request: JsonObject): Single<JsonObject>
    fun signUp(user: JsonObject): Single<JsonObject>
    fun resetPassword(email: JsonObject): Completable
    fun updateUser(user: JsonObject): Single<JsonObject>
    fun updateUserEmail(request: JsonObject): Completable
    fun updateUserPassword(request: JsonObject): Completable
    fun setActiveProfile(profileId: JsonObject): Completable
    fun createProfile(profile: JsonObject): Single<JsonObject>
    fun deleteProfile(request: JsonObject): Completable
    fun updateProfileAvatar(avatarId: JsonObject): Completable
    fun updateProfileName(name: JsonObject): Completable
    fun updateProfileDescription(description: JsonObject): Completable
    fun updateProfileDetailedInformation(info: JsonObject): Completable
    fun addTagToProfile(tag: JsonObject): Completable
    fun removeTagFromProfile(tag: JsonObject): Completable
    fun getProfile(id: JsonObject): Single<JsonObject>
    /**
     * getProfiles needs a request. getMyProfiles, just below, takes none.
     */
    fun getProfiles(request: JsonObject): Single<JsonArray>
    fun getMyProfiles(): Single<JsonArray>
    fun watchingProfile(id: JsonObject): Completable
    fun getAlbum(albumId: JsonObject): Single<JsonObject>
    fun getTags(date: JsonObject): Single<JsonArray>
    /**
     * The media resources go in as a vararg, and a single JSON object comes back for all of them.
     */
    fun uploadMedia(containerType: WContainer, mediaType: WMediaType, vararg medias: WMediaResource): Single<JsonObject>
    /**
     * Instead of a single reply, this Observable may emit several Either values, each holding an
     * Int or a JSON object.
     */
    fun uploadChatMedia(senderId: String, mediaType: WMediaType, file: File): Observable<Either<Int, JsonObject>>
    fun getFeed(request: JsonObject): Single<JsonArray>
    fun getAroundMe(location: JsonObject): Single<JsonArray>
    fun updateLocation(location: JsonObject): Completable
    /**
     * Follow, favourite and block each come as an add and remove pair. Every call in these pairs
     * takes a JsonObject named for the profile id and reports only completion.
     */
    fun followUser(profileId: JsonObject): Completable
    fun unfollowUser(profileId: JsonObject): Completable
    fun addUserToFavorites(profileId: JsonObject): Completable
    fun removeUserFromFavorites(profileId: JsonObject): Completable
    fun blockUser(profileId: JsonObject): Completable
    fun unblockUser(profileId: JsonObject): Completable
    fun sendReport(report: JsonObject): Completable
    fun getMedia(mediaId: JsonObject): Single<JsonObject>
    fun likeMedia(mediaId: JsonObject): Completable
    fun dislikeMedia(mediaId: JsonObject): Completable
    fun deleteMedia(mediaId: JsonObject): Completable
    fun addComment(comment: JsonObject): Completable
    fun updateComment(comment: JsonObject): Completable
    fun removeComment(comment: JsonObject): Completable
    /**
     * Album access has calls for the requester, which are request, cancel and stop watching. It
     * also has calls for the owner, which are lock, deny and unlock.
     */
    fun requestAlbumAccess(albumId: JsonObject): Completable
    fun cancelAlbumAccessRequest(albumId: JsonObject): Completable
    fun stopWatchingAlbum(albumId: JsonObject): Completable
    fun lockPrivateAlbum(request: JsonObject): Completable
    fun synchronizeChat(request: JsonObject): Single<JsonObject>
    fun createChatRoom(request: JsonObject): Single<JsonObject>
    fun deleteChatRoom(roomId: JsonObject): Completable
    fun sendMessage(message: JsonObject): Single<JsonObject>
    fun deleteMessage(messageId: JsonObject): Completable
    fun markMessageAsRead(request: JsonObject): Completable
    /**
     * FirebasePushNotifications calls this after storing the token, passing ModelParser's
     * deviceTokenRequest.
     */
    fun setDeviceToken(request: JsonObject): Completable
    /**
     * activityEvents and chatEvents take no request and return Observables that can emit many
     * objects over time, unlike the one-reply calls.
     */
    fun activityEvents(): Observable<JsonObject>
    fun getActivityHistory(from: JsonObject): Single<JsonArray>
    fun denyAlbumAccess(request: JsonObject): Completable
    fun unlockPrivateAlbum(request: JsonObject): Completable
    fun getNotificationSettings(request: JsonObject): Single<JsonObject>
    fun updateNotificationSettings(request: JsonObject): Completable
    fun chatEvents(): Observable<JsonObject>
    fun getVideoStream(request: JsonObject): Single<JsonObject>
    /**
     * getProfilesList takes the list type separately from the request JSON.
     */
    fun getProfilesList(type: WProfilesListType, request: JsonObject): Single<JsonArray>
    fun updateSettings(request: JsonObject): Completable
    fun getEvent(request: JsonObject): Single<JsonObject>
    fun getEventFeed(request: JsonObject): Single<JsonArray>
    fun registerToEvent(request: JsonObject): Completable
    fun unregisterFromEvent(request: JsonObject): Completable
    fun registerToParty(request: JsonObject): Completable
    fun unregisterFromParty(request: JsonObject): Completable
    fun getProducts(request: JsonObject): Single<JsonArray>
    /**
     * This is the only Single here whose value is not JSON. It emits an Int.
     */
    fun uploadGoogleReceipt(request: JsonObject): Single<Int>
    fun checkCoupon(request: JsonObject): Completable
    fun getAds(request: JsonObject): Single<JsonArray>
    fun disconnect(): Completable
}
