/*
 * Builds a LogOutUseCase for a Kodein no-argument binding, taking all eight of its constructor
 * dependencies from the container.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object LogOutUseCaseProvider : (NoArgBindingKodein) -> LogOutUseCase {

    /**
     * Each instance() call takes its type from the constructor parameter it fills.
     */
    override fun invoke(provider: NoArgBindingKodein) =
            LogOutUseCase(provider.instance(), provider.instance(),
                    provider.instance(), provider.instance(),
                    provider.instance(), provider.instance(), provider.instance(),
                    provider.instance())
}
