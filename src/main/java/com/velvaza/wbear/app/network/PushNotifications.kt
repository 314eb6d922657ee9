package com.velvaza.wbear.app.network

import rx.Completable

/**
 * Registers this device with the server for push notifications.
 */
interface PushNotifications {
    fun subscribe(): Completable
    fun unsubscribe(): Completable
    fun setToken(token: String): Completable
}
