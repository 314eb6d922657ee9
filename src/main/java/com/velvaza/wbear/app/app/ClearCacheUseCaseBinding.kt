/*
 * Stateless Kodein provider object whose invoke returns a new AndroidClearCacheUseCase on each
 * call and ignores its binding argument.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.ui.home.actions.AndroidClearCacheUseCase

internal object ClearCacheUseCaseBinding : (NoArgBindingKodein) -> AndroidClearCacheUseCase {
    override fun invoke(unused: NoArgBindingKodein): AndroidClearCacheUseCase {
        return AndroidClearCacheUseCase()
    }
}
