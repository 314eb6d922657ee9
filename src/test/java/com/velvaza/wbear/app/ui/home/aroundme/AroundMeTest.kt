package com.velvaza.wbear.app.ui.home.aroundme

import android.Manifest
import android.provider.Settings
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WLocation
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.network.UpdateLocationUseCase
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.profile.ProfileFragment
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * J34, around me, from the app's start: the device's location (Android's LocationManager, which the fused-location
 * stand-in reads) after the person allows the location question, the server's nearby profiles with the own one
 * first, and the search point chosen on the map; then the location errors the tab shows.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AroundMeTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    @Test
    fun aroundMeShowsWhoIsNearAndAMapTapSetsTheSearchPoint() {
        someoneAt("Ann", 40.4200, -3.7000)
        Accounts.signedUp("Bruno")
        host.deviceAt(40.4168, -3.7038)
        openAroundMe()
        host.answerPermission(allow = true)

        // The own profile first, then the others by distance (other tests' people stand elsewhere).
        host.until { tiles().take(2) == listOf("Bruno", "Ann") }
        assertEquals(40.4168, preferences().userLocation.source.get()!!.latitude, 1e-9)
        // A tile opens that person's profile.
        host.tapText("Ann")
        host.until { (host.top as HomeActivity).supportFragmentManager.fragments.any { it is ProfileFragment } }
        host.back()

        host.tap("action_filter")
        val filters = (host.top as HomeActivity).supportFragmentManager.fragments.filterIsInstance<AroundMeFiltersFragment>().single()
        host.tap("searchContainer")
        // The filters fade out as the map comes in; a person taps once it is done.
        host.until { filters.view == null }
        host.tap("map")
        assertNotNull(preferences().filterLocation.get().toBlocking().value())
        host.back()
        host.sees("Reset filters")
        host.back()
        host.sees("A filter is active")
        assertEquals("Bruno", tiles().first())
    }

    @Test
    fun aDeniedLocationQuestionIsAskedAgainThenSendsThePersonToTheSettings() {
        Accounts.signedUp("Dora")
        openAroundMe()
        // A device asks again after a first "deny"; after "deny, don't ask again" it doesn't.
        rationale(true)
        host.answerPermission(allow = false)
        host.sees("The location permission is needed")

        val first = shadowOf(host.top).lastRequestedPermission
        host.tapText("Retry")
        host.until { shadowOf(host.top).lastRequestedPermission !== first }
        rationale(false)
        host.answerPermission(allow = false)
        host.sees("Location permission denied: allow it in settings")
        host.tapText("Open settings")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outside.last().action)
    }

    private fun rationale(show: Boolean) = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, show)

    @Test
    fun withoutALocationTheTabSaysNotFoundUntilTheDeviceFindsOne() {
        Accounts.signedUp("Carla")
        openAroundMe()
        host.answerPermission(allow = true)
        host.sees("Your location could not be found")

        // The first fix the device reports reloads the empty tab.
        host.deviceAt(52.5200, 13.4050)
        host.until { tiles().firstOrNull() == "Carla" }
    }

    private fun openAroundMe() {
        host.launchTo(HomeActivity::class.java)
        (host.find("bottomBar") as ViewGroup).getChildAt(HomeActivity.TAB_AROUND_ME).performClick()
        host.until { shadowOf(host.top).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.ACCESS_COARSE_LOCATION) == true }
    }

    private fun tiles(): List<String> = (host.top as HomeActivity).supportFragmentManager.fragments.filterIsInstance<AroundMeFragment>().single()
        .requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.let { grid ->
        (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.profileName)!!.text.toString() }
    }

    private fun preferences() = Kodein.global.instance<RxPreferences>()

    /** Someone who signed up and was last seen at the point (the app's own location update). */
    private fun someoneAt(name: String, latitude: Double, longitude: Double) {
        Accounts.signedUp(name)
        Kodein.global.instance<UpdateLocationUseCase>().updateLocation(WLocation(latitude, longitude)).await()
        // The next sign-up talks to the server with its own session.
        Kodein.global.instance<NetworkClient>().disconnect().await()
        preferences().userLocation.delete().await()
    }
}
