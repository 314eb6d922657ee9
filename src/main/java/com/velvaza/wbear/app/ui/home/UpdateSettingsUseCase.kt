/*
 * Builds a safe-mode request inside single through ModelParser and sends it with NetworkClient. It
 * completes when the settings update completes.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.network.NetworkClient
import rx.Completable

class UpdateSettingsUseCase(
    private val modelParser: ModelParser,
    private val networkClient: NetworkClient
) {

    fun updateSafeMode(enabled: Boolean): Completable = single { modelParser.updateSafeModeRequest(enabled) }
        .flatMapCompletable { networkClient.updateSettings(it) }

}
