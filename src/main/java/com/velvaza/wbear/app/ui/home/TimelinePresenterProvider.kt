/*
 * No-arg Kodein factory that creates a TimelinePresenter. Each invocation looks up
 * GetActivityUseCase, GetProfileUseCase and DateParser in the container and passes them to the
 * constructor positionally.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

internal object TimelinePresenterProvider : (NoArgBindingKodein) -> TimelinePresenter {
    override fun invoke(provider: NoArgBindingKodein): TimelinePresenter {
        val base = provider as KodeinAwareBase
        // The argument order must match the constructor, and the null tag picks each type's
        // untagged binding.
        return TimelinePresenter(
                base.kodein.Instance(TimelinePresenterProviderGetActivityUseCaseToken(), null),
                base.kodein.Instance(TimelinePresenterProviderGetProfileUseCaseToken(), null),
                base.kodein.Instance(TimelinePresenterProviderDateParserToken(), null)
        )
    }
}
