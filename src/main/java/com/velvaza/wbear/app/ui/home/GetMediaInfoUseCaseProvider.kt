/*
 * Creates a GetMediaInfoUseCase from five dependencies resolved by type from the Kodein container,
 * among them a table of WMedia rows keyed by String.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WMedia
import com.velvaza.wbear.app.network.NetworkClient
import com.sellelia.izan.rxtables.rx.RxDatabaseTable

internal object GetMediaInfoUseCaseProvider : (NoArgBindingKodein) -> GetMediaInfoUseCase {
    override fun invoke(provider: NoArgBindingKodein): GetMediaInfoUseCase {
        // Order follows the constructor's parameters, and every type listed here must have a
        // binding when invoke runs.
        return GetMediaInfoUseCase(
            provider.instance<RxPreferences>(),
            provider.instance<RxDatabaseTable<WMedia, String>>(),
            provider.instance<ModelParser>(),
            provider.instance<NetworkClient>(),
            provider.instance<CrashReporter>()
        )
    }
}
