/*
 * Fetches and updates notification settings over the network and caches each result in
 * preferences. getSettings builds a request, calls the client, parses the response, stores the
 * result and then emits it. update stores the new settings only after the server call completes,
 * so a failed call leaves the cached settings unchanged.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import rx.Completable
import rx.Single

class NotificationSettingsUseCase(private val modelParser: ModelParser,
                                  private val networkClient: NetworkClient,
                                  private val preferences: RxPreferences) {

    fun getSettings(): Single<WNotificationSettings> {
        return single { modelParser.getNotificationSettingsRequest() }
                .flatMap { networkClient.getNotificationSettings(it) }
                .map { modelParser.getNotificationSettingsResponse(it) }
                .flatMap { settings -> preferences.notificationSettings.put(settings).toSingleDefault(settings) }
    }

    fun update(newSettings: WNotificationSettings): Completable {
        return single { modelParser.updateNotificationSettingsRequest(newSettings) }
                .flatMapCompletable { networkClient.updateNotificationSettings(it) }
                .andThen(preferences.notificationSettings.put(newSettings))
    }
}
