/*
 * Kodein no-arg factory for GetFeedUseCase that resolves a ModelParser, a NetworkClient and
 * Analytics from the container and passes them positionally to the constructor.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

internal object GetFeedUseCaseProvider : (NoArgBindingKodein) -> GetFeedUseCase {
    override fun invoke(provider: NoArgBindingKodein): GetFeedUseCase {
        val base = provider as KodeinAwareBase
        // Each lookup uses a null tag and so reads the untagged binding, and the argument order
        // must match the constructor's parameter order.
        return GetFeedUseCase(
                base.kodein.Instance(GetFeedUseCaseProviderModelParserToken(), null),
                base.kodein.Instance(GetFeedUseCaseProviderNetworkClientToken(), null),
                base.kodein.Instance(GetFeedUseCaseProviderAnalyticsToken(), null)
        )
    }
}
