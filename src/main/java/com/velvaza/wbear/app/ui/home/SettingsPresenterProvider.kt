/*
 * Creates a SettingsPresenter for a Kodein no-argument binding, fetching all six constructor
 * dependencies from the container by their parameter types.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object SettingsPresenterProvider : (NoArgBindingKodein) -> SettingsPresenter {

    override fun invoke(provider: NoArgBindingKodein) =
            SettingsPresenter(provider.instance(),
                    provider.instance(), provider.instance(), provider.instance(),
                    provider.instance(), provider.instance())
}
