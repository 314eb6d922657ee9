/*
 * Kodein no-arg factory that builds an UpdateGridSpanSteppedUseCase from the container's untagged
 * RxPreferences binding.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

internal object UpdateGridSpanSteppedUseCaseProvider : (NoArgBindingKodein) -> UpdateGridSpanSteppedUseCase {
    override fun invoke(provider: NoArgBindingKodein): UpdateGridSpanSteppedUseCase {
        // The cast throws ClassCastException if the context is not a KodeinAwareBase, and the
        // dependency is resolved when invoke runs.
        return UpdateGridSpanSteppedUseCase(
                (provider as KodeinAwareBase).kodein.Instance(UpdateGridSpanSteppedUseCaseProviderRxPreferencesToken(), null)
        )
    }
}
