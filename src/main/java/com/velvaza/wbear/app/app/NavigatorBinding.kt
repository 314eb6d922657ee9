/*
 * Kodein provider that builds an AndroidNavigator from the application and five dependencies:
 * preferences, network client, rating manager, crash reporter and device info, each fetched by
 * type token with a null tag.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.ui.AndroidNavigator

internal class NavigatorBinding(
    private val application: AndroidApplication
) : (NoArgBindingKodein) -> AndroidNavigator {
    override fun invoke(kodein: NoArgBindingKodein): AndroidNavigator {
        // The binding context is cast to KodeinAwareBase to reach the container, and any other
        // context type throws ClassCastException.
        val kodeinAware = kodein as KodeinAwareBase
        return AndroidNavigator(
            application,
            kodeinAware.kodein.Instance(NavigatorPreferencesType(), null),
            kodeinAware.kodein.Instance(NavigatorNetworkClientType(), null),
            kodeinAware.kodein.Instance(NavigatorRatingManagerType(), null),
            kodeinAware.kodein.Instance(NavigatorCrashReporterType(), null),
            kodeinAware.kodein.Instance(NavigatorDeviceInfoType(), null)
        )
    }
}
