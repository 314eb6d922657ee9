/*
 * Checks the around-me use cases on Robolectric without a device, using preferences and a parser
 * from HandBuilt, a NetworkClient made with java.lang.reflect.Proxy and a LocationController whose
 * lastKnownLocation returns a given Single. The network proxy accepts only getAroundMe, records
 * each request body in requests and replies with one fixed three-profile array. setUp stores "me"
 * as the active profile id, the id the answer's second profile carries. The first test reads
 * FiltersUseCase's stored filters into AroundMeUseCase.getProfiles. The second drives
 * AroundMeFiltersMapPresenter and FiltersUseCase over the same preferences.
 */
package com.velvaza.wbear.app.ui.home.aroundme

import android.app.Application
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velvaza.wbear.app.host.HandBuilt
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WLocation
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.data.preferences.AndroidRxPreferences
import com.velvaza.wbear.app.network.LocationController
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.home.AroundMeUseCase
import java.lang.reflect.Proxy
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Single

/**
 * Around me: the request built from the location and the filters, the own profile first, and the filter rules (a map
 * tap stores the point, an emptied tag section resets every filter). The location errors the tab shows: AroundMeTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AroundMeRulesTest {
    /**
     * The device position; its latitude of 40.0 is what the request's "position" must carry, kept
     * apart from the filter's reference latitude of 41.0.
     */
    private val here = WLocation(40.0, -3.0, 20f)
    private lateinit var preferences: AndroidRxPreferences
    private lateinit var parser: ModelParser
    /**
     * Every getAroundMe body lands here; JUnit makes a new instance per test, so each test starts
     * with an empty list.
     */
    private val requests = mutableListOf<JsonObject>()

    @Before
    fun setUp() {
        val built = HandBuilt(container = true)
        preferences = built.preferences
        parser = built.parser
        // Written before any use case is built, so the own profile can be found in the server's
        // answer.
        preferences.activeProfileId.source.put("me")
    }

    /** The server's answer: p1 nearest, the own profile next, p2 without an avatar. */
    private val network = Proxy.newProxyInstance(NetworkClient::class.java.classLoader, arrayOf(NetworkClient::class.java)) { _, method, args ->
        check(method.name == "getAroundMe") { method.name }
        // The cast fails if the first argument is not a JsonObject.
        requests += args[0] as JsonObject
        // Server order is p1, me, p2, but the first test expects only me then p1: the own profile
        // moves to the front and p2, which has no avatar, is left out.
        Single.just(JsonParser.parseString("""[{"profileId":"p1","name":"Ann","avatar":"a1","distance":10.0},
            {"profileId":"me","name":"Me","avatar":"a0","distance":0.0},{"profileId":"p2","name":"Bob","distance":20.0}]""") as JsonArray)
    } as NetworkClient

    /**
     * start and stop do nothing; only lastKnownLocation matters to these tests.
     */
    private fun location(result: Single<WLocation>) = object : LocationController {
        override fun start() = Unit
        override fun stop() = Unit
        override fun lastKnownLocation() = result
    }

    @Test
    fun theOwnProfileComesFirstAndTheFiltersGoWithTheLocation() {
        // One tag under MY_TAGS and a reference point of 41.0, 2.0 are both stored before the
        // filters are read.
        val filters = FiltersUseCase(preferences)
        filters.addTag(WTagType.MY_TAGS, "cub").await()
        filters.updateLocation(WLocation(41.0, 2.0)).await()

        val entries = AroundMeUseCase(preferences, location(Single.just(here)), network, parser)
            .getProfiles(filters.getFilters().toBlocking().value()).toBlocking().value()

        assertEquals(listOf("me", "p1"), entries.map { it.id })
        assertTrue(entries[0].isMe)
        val request = requests.single()
        // "position" comes from the location controller (40.0) and "reference" from the stored
        // filter location (41.0).
        assertEquals(40.0, request["position"].asJsonObject["latitude"].asDouble, 0.0)
        assertEquals(41.0, request["reference"].asJsonObject["latitude"].asDouble, 0.0)
        assertEquals("cub", request["filter"].asJsonObject["myTags"].asJsonArray.single().asString)
    }

    @Test
    fun aMapTapStoresTheFilterLocationAndAnEmptiedTagSectionResetsEveryFilter() {
        val filters = FiltersUseCase(preferences)
        // One second in the past, so any update made during this test counts as later.
        val before = Date(System.currentTimeMillis() - 1000)
        var marker: WLocation? = null
        // The view records the point the presenter hands back as the map marker.
        AroundMeFiltersMapPresenter(filters).apply {
            onCreate(object : AroundMeFiltersMapView {
                override fun setSearchLocation(it: WLocation) { marker = it }
            })
        }.updateSearchLocation(WLocation(52.5, 13.4))

        assertEquals(52.5, preferences.filterLocation.get().toBlocking().value()!!.latitude, 0.0)
        assertEquals(52.5, marker!!.latitude, 0.0)
        assertTrue(filters.filtersUpdatedSince(before).toBlocking().value())

        // Adding then removing the only MY_SEARCH tag empties that section; the checks below show
        // this clears filterLocation and filterLastUpdated.
        filters.addTag(WTagType.MY_SEARCH, "otter").await()
        filters.removeTag(WTagType.MY_SEARCH, "otter").await()

        assertNull(preferences.filterLocation.get().toBlocking().value())
        assertNull(preferences.filterLastUpdated.get().toBlocking().value())
        assertTrue(filters.filtersUpdatedSince(before).toBlocking().value())
    }
}
