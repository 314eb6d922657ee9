/*
 * Kodein provider that builds an AndroidFirebaseAnalytics from the held application on each invoke
 * call and ignores the binding argument.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.config.AndroidFirebaseAnalytics

internal class AnalyticsBinding(
    private val application: AndroidApplication
) : (NoArgBindingKodein) -> AndroidFirebaseAnalytics {
    override fun invoke(unused: NoArgBindingKodein): AndroidFirebaseAnalytics {
        return AndroidFirebaseAnalytics(application)
    }
}
