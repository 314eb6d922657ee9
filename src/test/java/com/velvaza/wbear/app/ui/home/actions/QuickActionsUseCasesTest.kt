/*
 * Checks the rules of the quick-actions use cases without a device screen or a server. The network
 * client, tables and location controller are dynamic proxies that record each call and answer only
 * from a map the test fills. Each test puts answers in that map, calls the use case, and then
 * asserts on three things: what the use case returned, what it kept in the real preferences, and
 * what it sent, read back from the recorded requests. The parser and preferences come from
 * HandBuilt and are made anew before each test.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.app.Application
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velvaza.wbear.app.host.HandBuilt
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.WLocation
import com.velvaza.wbear.app.data.preferences.AndroidRxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.Paging
import com.velvaza.wbear.app.network.LocationController
import com.velvaza.wbear.app.data.EventsTable
import com.velvaza.wbear.app.data.DetailedEventsTable
import com.velvaza.wbear.app.ui.home.actions.events.EventsRepository
import com.velvaza.wbear.app.ui.home.actions.events.WEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Completable
import rx.Single
import java.lang.reflect.Proxy

/**
 * The rules the quick-actions use cases rest on, with the real ModelParser and preferences. The network client and
 * the tables answer only the calls named in each test, so that a server's refusal and a missing location can be had
 * (the screens themselves run against the replacement server in QuickActionsTest and QuickActionsRulesTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuickActionsUseCasesTest {
    /**
     * Every proxied call in call order, as a method name and its arguments; assertions read the
     * first or last entry by name.
     */
    private val requests = mutableListOf<Pair<String, List<Any?>>>()
    /**
     * Answers are keyed by method name alone, so overloads share one answer, and a call with no
     * entry throws UnsupportedOperationException.
     */
    private val answers = mutableMapOf<String, (Array<Any?>) -> Any?>()

    /**
     * reified T lets the proxy implement the requested interface; a null args array, as for a call
     * without parameters, becomes empty so records and answers get the same shape.
     */
    private inline fun <reified T> answering(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        val arguments = args ?: emptyArray()
        requests += method.name to arguments.toList()
        (answers[method.name] ?: throw UnsupportedOperationException(method.name))(arguments)
    } as T

    private lateinit var preferences: AndroidRxPreferences
    private lateinit var parser: ModelParser

    @Before
    fun setUp() {
        val built = HandBuilt(container = false)
        preferences = built.preferences
        parser = built.parser
    }

    /**
     * Single quotes become double ones so that JSON can be written inside Kotlin strings without
     * escapes; any single quote inside a value is turned as well.
     */
    private fun json(text: String) = JsonParser.parseString(text.replace('\'', '"'))

    /**
     * One notification kind with the given switch and its sound off.
     */
    private fun entry(enabled: Boolean) = "{'enable':$enabled,'sound':false}"

    @Test
    fun notificationSettingsAreStoredOnlyWhenTheServerTakesThem() {
        val server = json("""{'notifications':{'follow':${entry(true)},'likeMedia':${entry(true)},
            'commentMedia':${entry(true)},'chat':{'enable':true,'sound':true,'preview':true},
            'requestAccessToPrivateAlbum':${entry(true)},'unlockPrivateAlbum':${entry(true)}}}""").asJsonObject
        answers["getNotificationSettings"] = { Single.just(server) }
        val settings = NotificationSettingsUseCase(parser, answering(), preferences)

        val loaded = settings.getSettings().toBlocking().value()
        assertTrue(loaded.follows.enabled)
        assertEquals(true, loaded.chatMessages.preview)
        // Loading also stores the settings, equal to what was returned.
        assertEquals(loaded, preferences.notificationSettings.source.get())

        // The switch writes into a copy; the server refuses it, so the stored settings stay.
        val changed = loaded.copy(follows = WNotificationSettings.Entry(false, false))
        // A timeout from the server must leave the stored settings as they were.
        answers["updateNotificationSettings"] = { Completable.error(ErrorManager.exception(ErrorManager.Type.TIMEOUT)) }
        // get() blocks and returns the Completable's error or null, so a non-null result means the
        // update failed.
        assertTrue(settings.update(changed).get() != null)
        assertTrue(preferences.notificationSettings.source.get()!!.follows.enabled)

        answers["updateNotificationSettings"] = { Completable.complete() }
        settings.update(changed).await()
        assertFalse(preferences.notificationSettings.source.get()!!.follows.enabled)
        // The last recorded request is this successful update, and its body has follow's enable
        // set to false.
        val sent = requests.last().second[0] as JsonObject
        assertFalse(sent["notifications"].asJsonObject["follow"].asJsonObject["enable"].asBoolean)
    }

    @Test
    fun eventFeedShowsTheCacheThenTheServerAndAttendingIsAnnouncedOnlyAfterTheServer() {
        val cached = WEvent("e0", "m0", "Old", "Tag", java.util.Date(0), java.util.Date(0), "UTC", "Oslo", null, 1, false)
        var stored: Collection<WEvent> = listOf(cached)
        // The table answers read and replace one shared list, so the test can see what the
        // repository saved.
        answers["getAll"] = { stored.toList() }
        answers["setAll"] = { stored = @Suppress("UNCHECKED_CAST") (it[0] as Collection<WEvent>); Unit }
        // A failed location still asks for the feed, without a position.
        answers["lastKnownLocation"] = { Single.error<WLocation>(ErrorManager.exception(ErrorManager.Type.LOCATION)) }
        // The server's feed holds only e1, unlike the cached e0.
        answers["getEventFeed"] = {
            Single.just(json("""[{'_id':'e1','cover':'m1','summary':'Bear week','start':'2030-01-01T10:00:00.000Z',
                'end':'2030-01-02T10:00:00.000Z','timezone':'UTC','city':'Bergen','attendantsCount':3,'expected':false}]""").asJsonArray)
        }
        val events: EventsTable = answering()
        val detailed: DetailedEventsTable = answering()
        val location: LocationController = answering()
        // The third argument is a proxy too; getEventFeed and registerToEvent are answered through
        // the shared map whichever proxy receives them.
        val repository = EventsRepository(location, parser, answering(), events, detailed)

        val feed = repository.getEventFeed().toList().toBlocking().single()
        // The feed emits twice: first the cached e0 marked as not from the network, then the
        // server's e1.
        assertEquals(listOf(false to listOf("e0"), true to listOf("e1")), feed.map { it.fromNetwork to it.events.map(WEvent::id) })
        // After the network answer the table holds only e1, so the cache was replaced rather than
        // merged.
        assertEquals(listOf("e1"), stored.map(WEvent::id))
        // The location failed, so the body sent for the feed has no position field.
        assertFalse((requests.first { it.first == "getEventFeed" }.second[0] as JsonObject).has("position"))

        val announced = mutableListOf<WGlobalEvent>()
        // Subscribed before registering so that any announcement is caught, and unsubscribed at
        // the end so later code does not add to this list.
        val subscription = GlobalEvents.events().subscribe { announced += it }
        answers["registerToEvent"] = { Completable.error(ErrorManager.exception(ErrorManager.Type.TIMEOUT)) }
        // A refused registration returns its error and announces nothing.
        assertTrue(repository.registerToEvent("e1").get() != null)
        assertTrue(announced.isEmpty())
        answers["registerToEvent"] = { Completable.complete() }
        repository.registerToEvent("e1").await()
        // Only the completed registration announces RegisterToEvent for e1.
        assertEquals(listOf<WGlobalEvent>(WGlobalEvent.EventEvent.RegisterToEvent("e1")), announced)
        subscription.unsubscribe()
    }

    @Test
    fun blockedProfilesArePagedBothWaysTenAtATime() {
        answers["getProfilesList"] = { Single.just(JsonArray()) }
        val blocked = GetBlockedProfilesUseCase(parser, answering())
        // Next asks for entries older than its id and Previous for newer ones, each with a count
        // of 10.
        assertTrue(blocked.getBlockedProfiles(Paging.Next("b9")).toBlocking().value().isEmpty())
        blocked.getBlockedProfiles(Paging.Previous("b1")).toBlocking().value()
        // Comparing the whole recorded list shows that these two requests were the only calls
        // made.
        assertEquals(listOf(
            listOf(WProfilesListType.BLOCKED, json("{'olderThan':'b9','count':10}")),
            listOf(WProfilesListType.BLOCKED, json("{'newerThan':'b1','count':10}"))
        ), requests.map { it.second })
    }
}
