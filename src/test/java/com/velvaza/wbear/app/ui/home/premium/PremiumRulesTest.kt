/*
 * Checks two premium rules on Robolectric without a device. In the first, mergeProducts joins the
 * server's WProduct plans with a Play ProductDetails built from JSON through its private String
 * constructor. In the second, PremiumPresenter.loadSubscription runs over a ConfigRepository whose
 * network fails. The NetworkClient proxy accepts only getConfig and answers with an error from
 * ErrorManager.exception(500). The BillingManager proxy throws on any call, naming the method.
 * setUp gives each test a fresh parser and preferences from HandBuilt.
 */
package com.velvaza.wbear.app.ui.home.premium

import android.app.Application
import com.android.billingclient.api.ProductDetails
import com.github.salomonbrys.kodein.with
import com.google.gson.JsonObject
import com.velvaza.wbear.app.host.HandBuilt
import com.velvaza.wbear.app.data.JodaTimeParser
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.preferences.AndroidRxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.premium.BillingManager
import com.velvaza.wbear.app.ui.premium.ConfigRepository
import com.velvaza.wbear.app.ui.premium.PremiumPresenter
import com.velvaza.wbear.app.ui.premium.PremiumView
import com.velvaza.wbear.app.ui.premium.PremiumViewModel
import com.velvaza.wbear.app.ui.premium.WAdMedia
import com.velvaza.wbear.app.ui.premium.WProduct
import com.velvaza.wbear.app.ui.premium.WProductDuration
import com.velvaza.wbear.app.ui.premium.WProductInfo
import com.velvaza.wbear.app.ui.premium.WSubscriptionStatus
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import rx.Single

/**
 * Premium: the Play prices joined with the server's plans, and the user shown unpaid when the server's config fails.
 * The screen from the app's start (billing unavailable, a refused coupon, a paid account): PremiumTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PremiumRulesTest {
    private lateinit var parser: ModelParser
    private lateinit var preferences: AndroidRxPreferences

    @Before
    fun setUp() {
        val built = HandBuilt(container = true)
        preferences = built.preferences
        parser = built.parser
    }

    /**
     * Every plan shares the product id "premium" and differs only by base plan id and duration.
     */
    private fun plan(id: String, duration: WProductDuration) = WProduct("premium", id, duration, false, null)

    /**
     * Builds one subscription offer with a single monthly pricing phase. $micros and $price are
     * filled in by Kotlin at once, while %s stays for String.format to fill with the base plan id.
     */
    private fun phase(micros: Long, price: String) =
        """{"basePlanId":"%s","offerIdToken":"t","offerTags":[],"pricingPhases":[{"priceAmountMicros":$micros,
        "priceCurrencyCode":"EUR","formattedPrice":"$price","billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}]}"""

    @Test
    fun playPricesJoinTheServerPlans() {
        // Play offers two base plans: monthly at 10,000,000 micros (10.00 EUR) and yearly at
        // 90,000,000 micros (90.00 EUR). It has nothing for quarterly.
        val json = """{"productId":"premium","type":"subs","title":"Premium","name":"Premium","description":"",
            "subscriptionOfferDetails":[${phase(10_000_000, "€10.00").format("monthly")},${phase(90_000_000, "€90.00").format("yearly")}]}"""
        // ProductDetails has no public constructor, so reflection opens the one that takes the raw
        // JSON.
        val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance(json)

        // The server's plans are given longest first; the result keeps that order and drops the
        // plan that Play lacks.
        val infos = listOf(plan("yearly", WProductDuration.TWELVE_MONTHS), plan("quarterly", WProductDuration.THREE_MONTHS),
            plan("monthly", WProductDuration.ONE_MONTH)).mergeProducts(details)

        // The quarterly plan has no offer in Play: it is not offered.
        assertEquals(listOf("yearly", "monthly"), infos.map { it.product.basePlanId })
        // totalPrice is Play's formattedPrice string, unchanged.
        assertEquals("€90.00", infos[0].totalPrice)
        // The monthly plan at 10.00 costs 120.00 over twelve months against 90.00 for yearly: 1 −
        // 90/120 = 0.25.
        assertEquals(0.25, infos[0].discount, 1e-9)
        // The monthly plan, measured against itself, has no discount.
        assertEquals(0.0, infos[1].discount, 0.0)
        // 90.00 / 12 = 7.50 a month, formatted in EUR with the JVM's default locale, so the
        // expected string follows that locale.
        assertEquals(java.text.NumberFormat.getCurrencyInstance().apply { currency = java.util.Currency.getInstance("EUR") }
            .format(7.5), infos[0].monthlyPrice)
    }

    @Test
    fun aFailedConfigShowsTheUserUnpaid() {
        // Any method other than getConfig fails the check with its own name.
        val network = Proxy.newProxyInstance(NetworkClient::class.java.classLoader, arrayOf(NetworkClient::class.java)) { _, method, _ ->
            check(method.name == "getConfig") { method.name }
            Single.error<JsonObject>(ErrorManager.exception(500))
        } as NetworkClient
        // Any billing call throws, naming the method.
        val billing = Proxy.newProxyInstance(BillingManager::class.java.classLoader, arrayOf(BillingManager::class.java)) { _, method, _ ->
            error(method.name)
        } as BillingManager
        // Only showSubscription records anything; every other view callback is a no-op.
        val shown = mutableListOf<PremiumViewModel>()
        val presenter = PremiumPresenter(billing, ConfigRepository(parser, network, preferences), JodaTimeParser(RuntimeEnvironment.getApplication()))
        presenter.onCreate(object : PremiumView {
            override fun showProducts(products: List<WProductInfo>) = Unit
            override fun showAds(list: List<WAdMedia>) = Unit
            override fun showStartLoadingProducts() = Unit
            override fun showStopLoadingProducts() = Unit
            override fun showLoadingSubscription() = Unit
            override fun showSubscription(data: PremiumViewModel) { shown += data }
            override fun showCouponValidated() = Unit
            override fun showCouponNotValidated() = Unit
        })

        presenter.loadSubscription()

        // Exactly one view model must be shown, equal to one built from UNSUBSCRIBED alone.
        assertEquals(listOf(PremiumViewModel(WSubscriptionStatus.UNSUBSCRIBED)), shown)
    }
}
