/*
 * Kodein no-arg factory that builds a CarouselPresenter from the container's GetMediaInfoUseCase
 * binding.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

internal object CarouselPresenterProvider : (NoArgBindingKodein) -> CarouselPresenter {
    override fun invoke(provider: NoArgBindingKodein): CarouselPresenter {
        // The cast throws ClassCastException if the context is not a KodeinAwareBase, and the null
        // tag selects the untagged binding.
        return CarouselPresenter(
                (provider as KodeinAwareBase).kodein.Instance(CarouselPresenterProviderGetMediaInfoUseCaseToken(), null)
        )
    }
}
