/*
 * Creates an UpdateSettingsUseCase for a Kodein no-argument binding, resolving both constructor
 * dependencies from the container by parameter type.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object UpdateSettingsUseCaseProvider : (NoArgBindingKodein) -> UpdateSettingsUseCase {

    override fun invoke(provider: NoArgBindingKodein) =
            UpdateSettingsUseCase(provider.instance(), provider.instance())
}
