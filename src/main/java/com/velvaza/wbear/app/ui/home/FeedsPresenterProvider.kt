/*
 * Kodein no-arg factory that builds a FeedsPresenter from two untagged bindings, RxPreferences and
 * UpdateGridSpanSteppedUseCase, resolved when invoke runs.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

internal object FeedsPresenterProvider : (NoArgBindingKodein) -> FeedsPresenter {
    override fun invoke(provider: NoArgBindingKodein): FeedsPresenter {
        // The cast throws ClassCastException for any context that is not KodeinAwareBase, and the
        // arguments below must keep the constructor's order.
        val base = provider as KodeinAwareBase
        return FeedsPresenter(
                base.kodein.Instance(FeedsPresenterProviderRxPreferencesToken(), null),
                base.kodein.Instance(FeedsPresenterProviderUpdateGridSpanSteppedToken(), null)
        )
    }
}
