/*
 * Runs the VIP screen end to end from the home quick-actions tab against ReplacementServer, which
 * is started once for the class. Each test signs up an account, opens that tab with
 * openQuickActions, then polls with host.until for views found by their resource names. shown and
 * text wrap host.find in runCatching, so a view not yet present reads as false or null and the
 * wait keeps polling instead of failing. A paid account is made through the server's /test routes
 * and only appears as paid after a Subscribe global event.
 */
package com.velvaza.wbear.app.ui.home.premium

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.google.gson.JsonParser
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * J35, premium, from the app's start: the status the server's config gives, the products that Play billing (no Play
 * Store here: the service is unavailable) leaves empty, the coupon the server refuses; a paid account (made so only by
 * the server's test route) with its member-until date and the server's ads; the VIP-only profile search that leads here.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PremiumTest {
    /**
     * Runs once before every test in the class, so all of them share one server.
     */
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    /**
     * JUnit builds a new instance per test, so each test drives its own AppHost.
     */
    private val host = AppHost()

    @Test
    fun vipFromQuickActionsShowsTheUserUnpaidAndRefusesACoupon() {
        Accounts.signedUp("Bear")
        openQuickActions()
        host.tapText("VIP")
        // A freshly signed-up account's config yields both unpaid labels.
        host.until { text("vipStatus") == "Not VIP" && text("vipMember") == "Not applicable" }
        host.until { shown("couponButton") }
        // No product rows are drawn.
        assertEquals(0, (host.find("productsList") as ViewGroup).childCount)

        // The button is tapped once before the input is typed into and again after, to send the
        // code.
        host.tap("couponButton")
        host.type("couponInput", "SUMMER")
        host.tap("couponButton")
        host.sees("Invalid coupon")
        host.tapText("Contact support")
        // Any outgoing intent counts as the contact action having left the app.
        host.until { host.outside.isNotEmpty() }
    }

    @Test
    fun aPaidAccountShowsVipUntilItsDateAndTheAdsAfterTheSubscribeEvent() {
        // nanoTime makes the address unique, so repeated runs against the same server never reuse
        // an account.
        val email = "paid${System.nanoTime()}@example.com"
        Accounts.signedUp("Bear", email)
        // Registers an ad under the name "subscription" before the screen opens.
        ReplacementServer.post("/test/ads", """{"name":"subscription","url":"https://example.com/ad.jpg","media-type":"Picture"}""")
        openQuickActions()
        host.tapText("VIP")
        host.until { text("vipStatus") == "Not VIP" }

        // The route's response body is parsed for the expirationDate used below.
        val paid = JsonParser.parseString(ReplacementServer.post("/test/subscription", """{"email":"$email","status":"subscribed"}""")).asJsonObject
        // After 200 ms the screen still says "Not VIP": the server-side change alone does not
        // refresh it.
        host.settle(200)
        assertEquals("Not VIP", text("vipStatus"))
        // What PurchasesManager sends when the server validates a purchase.
        GlobalEvents.send(WGlobalEvent.PremiumEvent.Subscribe("premium"))
        // The expected date is formatted with the same DateParser the app uses, so it matches
        // whatever the locale gives.
        val dates = Kodein.global.instance<DateParser>()
        val until = dates.formatShortDate(dates.from(paid["expirationDate"].asString)).toString()
        host.until { text("vipStatus") == "VIP" && text("vipMember") == until }
        // Waits until the ads container is present and its pager holds at least one page.
        host.until { shown("adsContainer") && (host.find("viewPager") as ViewPager).adapter!!.count >= 1 }
    }

    @Test
    fun theVipOnlyProfileSearchLeadsToPremium() {
        Accounts.signedUp("Bear")
        openQuickActions()
        host.tapText("Search profiles")
        host.type("searchInput", "Ann")
        (host.find("searchInput") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.sees("VIP only")
        host.tapText("Go VIP")
        host.until { text("vipStatus") == "Not VIP" }
    }

    private fun openQuickActions() {
        host.launchTo(HomeActivity::class.java)
        (host.find("bottomBar") as ViewGroup).getChildAt(HomeActivity.TAB_QUICK_ACTIONS).performClick()
        // A short settle lets the tab switch take effect before the caller looks for views.
        host.settle(200)
    }

    /**
     * True once the view exists; a lookup that throws reads as false.
     */
    private fun shown(name: String) = runCatching { host.find(name) }.isSuccess

    /**
     * Null when the view is missing or is not a TextView.
     */
    private fun text(name: String) = runCatching { (host.find(name) as TextView).text.toString() }.getOrNull()

}
