/*
 * Stateless Kodein provider object whose invoke returns a new AndroidPlatformLogger on each call
 * and ignores its argument.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.util.logger.AndroidPlatformLogger

internal object PlatformLoggerBinding : (NoArgBindingKodein) -> AndroidPlatformLogger {
    override fun invoke(unused: NoArgBindingKodein): AndroidPlatformLogger {
        return AndroidPlatformLogger()
    }
}
