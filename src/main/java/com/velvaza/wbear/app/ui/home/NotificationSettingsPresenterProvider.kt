/*
 * Creates a NotificationSettingsPresenter for a Kodein no-argument binding, taking its single
 * dependency from the container.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ui.home.actions.NotificationSettingsPresenter

internal object NotificationSettingsPresenterProvider : (NoArgBindingKodein) -> NotificationSettingsPresenter {

    /**
     * The dependency's type is inferred from the presenter's constructor parameter.
     */
    override fun invoke(provider: NoArgBindingKodein) =
            NotificationSettingsPresenter(provider.instance())
}
