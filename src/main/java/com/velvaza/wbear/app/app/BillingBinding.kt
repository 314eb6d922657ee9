/*
 * Kodein provider that builds an AndroidBillingManager from the application and four dependencies,
 * each fetched from the container by type token with a null tag.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.ui.home.premium.AndroidBillingManager

internal class BillingBinding(
    private val application: AndroidApplication
) : (NoArgBindingKodein) -> AndroidBillingManager {
    override fun invoke(kodein: NoArgBindingKodein): AndroidBillingManager {
        // The cast reaches the container for the lookups below, and it throws ClassCastException
        // if the context is not a KodeinAwareBase.
        val kodeinAware = kodein as KodeinAwareBase
        return AndroidBillingManager(
            application,
            kodeinAware.kodein.Instance(BillingPreferencesType(), null),
            kodeinAware.kodein.Instance(BillingAdsManagerType(), null),
            kodeinAware.kodein.Instance(BillingPurchasesManagerType(), null),
            kodeinAware.kodein.Instance(BillingConnectivityType(), null)
        )
    }
}
