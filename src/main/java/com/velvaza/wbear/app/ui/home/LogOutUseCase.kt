/*
 * Logs the user out by running the server logout, the preference reset, database deletion and push
 * unsubscribe, and by clearing the crash-reporter, analytics, chat and read-status state, all
 * combined into one Completable.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.DeleteDatabaseUseCase
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.network.PushNotifications
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.network.chat.ReadStatusController
import rx.Completable

class LogOutUseCase(
    private val networkClient: NetworkClient,
    private val preferences: RxPreferences,
    private val database: DeleteDatabaseUseCase,
    private val notifications: PushNotifications,
    private val crashReporter: CrashReporter,
    private val analytics: Analytics,
    private val chat: ChatController,
    private val readStatus: ReadStatusController)
{

    /**
     * mergeDelayError subscribes to all eight sources, so one failing step does not stop the
     * others. onErrorComplete then turns any collected error into completion, so a caller's logout
     * flow is not interrupted by a failed step.
     */
    fun logOut(): Completable = Completable.mergeDelayError(
        networkClient.logOut(),
        preferences.prepareForLogout(),
        database.delete(),
        notifications.unsubscribe(),
        completable(crashReporter::clearActiveProfileId),
        completable(analytics::clearActiveProfileId),
        completable(chat::stop),
        completable(readStatus::stop)
    ).onErrorComplete()
}
