/*
 * Fetches the app config through a parser-built request and parsed response. updateConfig then
 * checks the feed ids against the stored config, sends a FeedsChangedEvent if they differ, stores
 * the new config and emits it.
 */
package com.velvaza.wbear.app.ui.premium

import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import rx.Single

class ConfigRepository(private val modelParser: ModelParser,
                       private val networkClient: NetworkClient,
                       private val preferences: RxPreferences) {
    fun updateConfig(): Single<WConfig> {
        return fetchConfig().flatMap { config -> completable {
            // The old config must be read before put overwrites it; otherwise the comparison would
            // always see identical feeds.
            checkFeedChanges(oldConfig = preferences.config.source.get(), newConfig = config)
            preferences.config.source.put(config)
        }.toSingleDefault(config) }
    }

    /**
     * Fetches without storing or sending feed events; use updateConfig for those.
     */
    fun fetchConfig(): Single<WConfig> {
        return single { modelParser.getConfigRequest() }
                .flatMap { networkClient.getConfig(it) }
                .map { modelParser.getConfigResponse(it) }
    }

    private fun checkFeedChanges(oldConfig: WConfig?, newConfig: WConfig) {
        // With no stored config the old ids are empty, so any non-empty feed list sends the event.
        // The list comparison also depends on order, so [1, 2] against [2, 1] counts as a change.
        val oldIds = oldConfig?.feeds?.map { it.id }.orEmpty()
        val newIds = newConfig.feeds.map { it.id }
        if (oldIds != newIds) {
            GlobalEvents.send(WGlobalEvent.FeedsChangedEvent(newConfig.feeds))
        }
    }
}
