/*
 * subscribe gets the current token from FirebaseMessaging's Task listeners, then goes through
 * setToken. setToken stores the token first and then reports it to the server. unsubscribe removes
 * the stored token before deleting the token in Firebase.
 */
package com.velvaza.wbear.app.network

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.extensions.completableEmitter
import com.velvaza.wbear.app.extensions.singleEmitter
import com.google.firebase.messaging.FirebaseMessaging
import rx.Completable

/**
 * [PushNotifications] over Firebase Cloud Messaging: the device token is stored and sent to the
 * server with setDeviceToken.
 */
class FirebasePushNotifications(
    private val preferences: RxPreferences,
    private val modelParser: ModelParser,
    private val networkClient: NetworkClient
) : PushNotifications {

    /**
     * The Task callbacks complete the Single. If getting the token fails, the Completable fails
     * and nothing is stored or sent.
     */
    override fun subscribe(): Completable =
        singleEmitter<String> { emitter ->
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { emitter.onSuccess(it) }
                .addOnFailureListener { emitter.onError(it) }
        }.flatMapCompletable(::setToken)

    /**
     * If deleting the stored token fails, andThen never runs the Firebase deletion.
     */
    override fun unsubscribe(): Completable =
        preferences.pushNotificationsToken.delete()
            .andThen(completableEmitter { emitter ->
                FirebaseMessaging.getInstance().deleteToken()
                    .addOnSuccessListener { emitter.onCompleted() }
                    .addOnFailureListener { emitter.onError(it) }
            })

    /**
     * defer builds the request and the server call only after the put completes, so a failed put
     * skips the server call.
     */
    override fun setToken(token: String): Completable =
        preferences.pushNotificationsToken.put(token)
            .andThen(Completable.defer { networkClient.setDeviceToken(modelParser.deviceTokenRequest(token)) })
}
