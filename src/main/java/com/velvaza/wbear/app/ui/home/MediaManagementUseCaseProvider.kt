/*
 * Supplies a MediaManagementUseCase built from a network client, a model parser and a media table,
 * each resolved by type from Kodein.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.MediaTable
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.network.NetworkClient

internal object MediaManagementUseCaseProvider : (NoArgBindingKodein) -> MediaManagementUseCase {
    override fun invoke(provider: NoArgBindingKodein): MediaManagementUseCase {
        // Passed by position, so the order must match the constructor.
        return MediaManagementUseCase(
            provider.instance<NetworkClient>(),
            provider.instance<ModelParser>(),
            provider.instance<MediaTable>()
        )
    }
}
