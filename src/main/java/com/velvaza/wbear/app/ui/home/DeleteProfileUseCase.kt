/*
 * Deletes the active profile by reading its id, turning it into a delete request, and running the
 * server call alongside the local cleanup: preferences, database, push subscription, crash and
 * analytics ids, and both chat controllers.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.DeleteDatabaseUseCase
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.network.PushNotifications
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.network.chat.ReadStatusController
import com.google.gson.JsonObject
import rx.Completable

class DeleteProfileUseCase(
    private val modelParser: ModelParser,
    private val networkClient: NetworkClient,
    private val preferences: RxPreferences,
    private val database: DeleteDatabaseUseCase,
    private val notifications: PushNotifications,
    private val crashReporter: CrashReporter,
    private val analytics: Analytics,
    private val chat: ChatController,
    private val readStatus: ReadStatusController) {

  /**
   * mergeDelayError subscribes to all eight completables together and reports an error only after
   * every one has finished. onErrorComplete then turns any failure, including one from reading the
   * id, into normal completion, so callers are never told that a step failed.
   */
  fun deleteProfile(): Completable = preferences.activeProfileId
      .getOrThrow()
      .map { modelParser.deleteProfileRequest(it) }
      .flatMapCompletable { request ->
        Completable
            .mergeDelayError(
                networkClient.deleteProfile(request),
                preferences.clear(),
                database.delete(),
                notifications.unsubscribe(),
                completable(crashReporter::clearActiveProfileId),
                completable(analytics::clearActiveProfileId),
                completable(chat::stop),
                completable(readStatus::stop)
            )
      }
      .onErrorComplete()

}
