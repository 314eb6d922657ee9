/*
 * Stateless Kodein provider object whose invoke returns a new CrashlyticsCrashReporter on each
 * call and ignores its argument.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.config.CrashlyticsCrashReporter

internal object CrashReporterBinding : (NoArgBindingKodein) -> CrashlyticsCrashReporter {
    override fun invoke(unused: NoArgBindingKodein): CrashlyticsCrashReporter {
        return CrashlyticsCrashReporter()
    }
}
