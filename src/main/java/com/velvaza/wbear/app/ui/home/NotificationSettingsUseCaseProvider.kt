/*
 * Creates a NotificationSettingsUseCase for a Kodein no-argument binding, resolving its three
 * constructor dependencies from the container.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ui.home.actions.NotificationSettingsUseCase

internal object NotificationSettingsUseCaseProvider : (NoArgBindingKodein) -> NotificationSettingsUseCase {

    /**
     * Each instance() call is resolved by the type of the parameter it fills.
     */
    override fun invoke(provider: NoArgBindingKodein) =
            NotificationSettingsUseCase(provider.instance(), provider.instance(), provider.instance())
}
