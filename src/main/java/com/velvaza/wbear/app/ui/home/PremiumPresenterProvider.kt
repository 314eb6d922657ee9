/*
 * Declares type tokens for the three dependencies of PremiumPresenter and a no-arg Kodein factory
 * that uses them. When invoked, the factory looks up the untagged BillingManager, ConfigRepository
 * and DateParser bindings and passes them to the presenter constructor in that order.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.TypeReference
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.ui.premium.BillingManager
import com.velvaza.wbear.app.ui.premium.ConfigRepository
import com.velvaza.wbear.app.ui.premium.PremiumPresenter

/**
 * Each token is an empty subclass so TypeReference can read its generic argument reflectively at
 * runtime.
 */
class PremiumPresenterProviderBillingManagerToken : TypeReference<BillingManager>()

class PremiumPresenterProviderConfigRepositoryToken : TypeReference<ConfigRepository>()

class PremiumPresenterProviderDateParserToken : TypeReference<DateParser>()

internal object PremiumPresenterProvider : (NoArgBindingKodein) -> PremiumPresenter {
    override fun invoke(provider: NoArgBindingKodein): PremiumPresenter {
        // This cast throws ClassCastException if the binding context does not implement
        // KodeinAwareBase.
        val base = provider as KodeinAwareBase
        return PremiumPresenter(
                base.kodein.Instance(PremiumPresenterProviderBillingManagerToken(), null),
                base.kodein.Instance(PremiumPresenterProviderConfigRepositoryToken(), null),
                base.kodein.Instance(PremiumPresenterProviderDateParserToken(), null)
        )
    }
}
