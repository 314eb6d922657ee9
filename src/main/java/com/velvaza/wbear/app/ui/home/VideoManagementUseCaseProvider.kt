/*
 * Builds a VideoManagementUseCase from a model parser and a network client, both resolved by type
 * from the Kodein container.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.network.NetworkClient

internal object VideoManagementUseCaseProvider : (NoArgBindingKodein) -> VideoManagementUseCase {
    override fun invoke(provider: NoArgBindingKodein): VideoManagementUseCase {
        // Parser comes before client here, matching the constructor's positional order.
        return VideoManagementUseCase(
            provider.instance<ModelParser>(),
            provider.instance<NetworkClient>()
        )
    }
}
