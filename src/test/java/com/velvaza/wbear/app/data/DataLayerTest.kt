/*
 * Tests the data layer under Robolectric: ModelParser's requests and responses for profiles, chat,
 * events, config and products; the SQLite tables of the app and chat databases; the Rx table
 * wrapper; persistence in AndroidRxPreferences; and the Kodein bindings of dbModule. setUp builds
 * preferences over the default SharedPreferences with "me" as the active profile, and the parse
 * expectations about what is mine rest on that. setUp also clears the Crashes log, which is shared
 * by every test.
 */
package com.velvaza.wbear.app.data

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.with
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sellelia.izan.rxtables.rx.DatabaseEvent
import com.sellelia.izan.rxtables.rx.RxDatabaseTable
import com.sellelia.izan.rxtables.rx.RxDatabaseTableWrapper
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.db.AndroidChatDatabase
import com.velvaza.wbear.app.data.db.AndroidDatabase
import com.velvaza.wbear.app.data.db.AndroidDeleteDatabaseUseCase
import com.velvaza.wbear.app.data.db.SQLiteActivityTable
import com.velvaza.wbear.app.data.db.SQLiteAlbumsTable
import com.velvaza.wbear.app.data.db.SQLiteMediaTable
import com.velvaza.wbear.app.data.db.SQLiteMessagesTable
import com.velvaza.wbear.app.data.db.SQLiteParticipantsTable
import com.velvaza.wbear.app.data.db.SQLiteProfilesTable
import com.velvaza.wbear.app.data.db.SQLiteRoomsTable
import com.velvaza.wbear.app.data.db.dbModule
import com.velvaza.wbear.app.data.preferences.AndroidRxPreferences
import com.velvaza.wbear.app.network.chat.WChatEventType
import com.velvaza.wbear.app.network.chat.WMessage
import com.velvaza.wbear.app.network.chat.WMessageContent
import com.velvaza.wbear.app.network.chat.WMessageStatus
import com.velvaza.wbear.app.network.chat.WParticipant
import com.velvaza.wbear.app.network.chat.WRoom
import com.velvaza.wbear.app.network.chat.WRoomType
import com.velvaza.wbear.app.ui.home.WFeedType
import com.velvaza.wbear.app.ui.premium.WProductDuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date
import java.util.NoSuchElementException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {
    /**
     * Records each report as a string so tests can count them. Being an object, it keeps its list
     * across tests, which is why setUp clears it; profile id calls are ignored.
     */
    private object Crashes : CrashReporter {
        val logged = mutableListOf<String>()
        override fun setActiveProfileId(id: String) = Unit
        override fun clearActiveProfileId() = Unit
        override fun log(throwable: Throwable, message: String) { logged += message }
        /**
         * A report without a message is stored as the throwable's toString.
         */
        override fun log(throwable: Throwable) { logged += throwable.toString() }
        override fun log(message: String) { logged += message }
    }

    companion object {
        init {
            // The chat database logs when it is first created.
            Kodein.global.addConfig { constant("LOGS_ENABLED") with false }
        }
    }

    /**
     * All four are assigned again in setUp before each test.
     */
    private lateinit var app: Application
    private lateinit var preferences: AndroidRxPreferences
    private lateinit var dateParser: JodaTimeParser
    private lateinit var parser: ModelParser

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        preferences = AndroidRxPreferences(PreferenceManager.getDefaultSharedPreferences(app), Gson())
        preferences.activeProfileId.source.put("me")
        dateParser = JodaTimeParser(app)
        // The parser is built over these preferences, the date parser and Crashes, so failed
        // parses land in Crashes.logged.
        parser = ModelParser(preferences, dateParser, Crashes)
        Crashes.logged.clear()
    }

    /**
     * Lets test JSON use single quotes: each ' becomes " before parsing, so these texts can't hold
     * an apostrophe.
     */
    private fun json(text: String) = JsonParser.parseString(text.replace('\'', '"')).asJsonObject

    /**
     * One liked picture owned by "me" in album a1, with three reactions and one comment. It is
     * parsed both inside the profile's album and alone in appTablesStoreAndReadBack.
     */
    private val mediaJson = """{'_id':'m1','_idProfile':'me','_idContainer':'a1','container-type':'albums',
        'media-type':'Picture','liked':true,'reactions':{'numberOfAll':3},'_created_at':'2020-01-02T03:04:05.000Z',
        'comments':[{'UUID':'c1','_idProfile':'p2','content':'hi','date':'2020-01-03T00:00:00.000Z'}]}"""

    @Test
    fun parsesProfileWithAlbumsAndMediaWithComments() {
        // Request bodies are compared as parsed JSON objects, so key order doesn't matter.
        assertEquals(json("{'profileId':'p1','fullProfile':true}"), parser.getProfileRequest("p1", true))
        assertEquals(json("{'UUID':'c9','mediaId':'m1','content':'yo'}"), parser.addCommentRequest("c9", "m1", "yo"))

        val profile = parser.profileResponse(json("""{'_id':'me','name':'Ann','avatar':'',
            'tags':{'myTags':['a'],'mySearch':['b']},'detailedInformation':{'location':'Oslo','height':180.0},
            'numberOfFollowers':4,'numberOfFollowing':5,'isFollowing':true,'connected':true,
            'albums':[{'_id':'a1','isPublic':false,'numberOfMedia':1,'granted':true,
              'authorized':[{'profileId':'p3'}],'requested':[{'profileId':'p4'}],'media':[$mediaJson]}]}"""), fullProfile = true)!!
        assertNull(profile.avatarId)
        assertEquals(listOf("a"), profile.myTags)
        assertEquals(listOf("b"), profile.mySearch)
        // The location under detailedInformation ends up in home.
        assertEquals("Oslo", profile.home)
        assertEquals(4, profile.followersCount)
        assertEquals(5, profile.followingCount)
        assertTrue(profile.isFollowedByMe && profile.connected)
        val album = profile.albums.single()
        assertTrue(album.granted)
        assertEquals(listOf("p3"), album.authorized)
        assertEquals(listOf("p4"), album.requested)
        val media = album.medias.single()
        // container-type albums maps to WContainer.Type.ALBUM, with _idContainer as the id.
        assertEquals(WContainer("a1", WContainer.Type.ALBUM), media.container)
        // isMine holds because _idProfile is "me", the active profile set in setUp.
        assertTrue(media.isMine && media.likedByMe)
        // The like count comes from reactions.numberOfAll, and the comment count is the length of
        // the comments array, one here.
        assertEquals(3, media.numberOfLikes)
        assertEquals(1, media.numberOfComments)
        assertEquals("hi", media.comments.single().text)
        assertEquals(listOf("m1"), album.mediaIds)
        // A profile without albums fails to parse and is reported.
        assertNull(parser.profileResponse(json("{'_id':'x','name':'X'}")))
        // Exactly one report, for the failed parse above; the earlier successful parses added
        // none.
        assertEquals(1, Crashes.logged.size)
    }

    @Test
    fun parsesChatEventAndEventWithParties() {
        val request = parser.sendMessageRequest("u1", "r1", WMessageContent.Text("hello"))
        // A text message is sent with type TEXT, and its text sits under payload.message.
        assertEquals("TEXT", request["type"].asString)
        assertEquals("hello", request["payload"].asJsonObject["message"].asString)

        val event = parser.chatEventResponse(json("""{'type':'MESSAGE_ADDED','_created_at':'2020-01-01T00:00:00.000Z',
            'payload':{'uuid':'u1','chatRoomId':'r1','_idSender':'p2','type':'TEXT','payload':{'message':'hello'},
              'published':'2020-01-01T00:00:01.000Z'}}"""))!!
        val message = (event.type as WChatEventType.MessageAdded).message
        assertEquals("r1", message.roomId)
        // The sender p2 isn't the active profile "me", so the status is NOT_MINE.
        assertEquals(WMessageStatus.NOT_MINE, message.status)
        assertEquals(WMessageContent.Text("hello"), message.content)
        // The message date comes from the inner published field, one second later than the event's
        // _created_at.
        assertEquals(dateParser.from("2020-01-01T00:00:01.000Z"), message.date)

        assertEquals(json("{'eventId':'e1'}"), parser.eventRequest("e1"))
        val detail = parser.detailedEventResponse(json("""{'_id':'e1','cover':'m9','summary':'Fest','description':'Long',
            'start':'2020-06-01T18:00:00.000Z','end':'2020-06-02T02:00:00.000Z','timezone':'Europe/Madrid','city':'Madrid',
            'attendantsCount':7,'expected':true,'url':'https://web','ticket_url':'https://tickets',
            'attendants':[{'profileId':'p1','avatar':'av','name':'P'}],
            'parties':[{'UUID':'y1','name':'Night','start':'2020-06-01T22:00:00.000Z','timezone':'Europe/Madrid',
              'venue':'Club','hotspot':true,'expected':true,'attendantsCount':2}]}"""))!!
        assertEquals("m9", detail.mediaId)
        assertEquals("Fest", detail.name)
        // url maps to web, ticket_url to ticketsUrl and expected to attending; fromNetwork is set
        // on a parsed event.
        assertEquals("https://web", detail.web)
        assertEquals("https://tickets", detail.ticketsUrl)
        assertTrue(detail.attending && detail.fromNetwork)
        assertEquals("p1", detail.notableAttendants.single().profileId)
        val party = detail.parties.single()
        // The party JSON carries no event id, yet each party takes e1 from its event.
        assertEquals("e1", party.eventId)
        assertEquals("Club", party.venue)
        assertTrue(party.hotspot && party.attending)
        // The party has no end in the JSON, so endDate is null.
        assertNull(party.endDate)
    }

    @Test
    fun parsesConfigWithFeedsAndProducts() {
        // The products request carries googleBillingApiVersion 6.
        assertEquals(6, parser.getProductsRequest()["googleBillingApiVersion"].asInt)
        val config = parser.getConfigResponse(json("""{'_idUser':'u','profiles':[{'_idProfile':'me','universe':'bear','isActive':true}],
            'subscriptionInfo':{'status':'subscribed','lastPurchaseDate':'2020-01-01T00:00:00.000Z'},
            'settings':{'user':{'safeMode':true}},
            'feeds':[{'name':'public','title':'Public'},{'name':'trending','title':'Hot'}]}"""))
        assertEquals("u", config.userId)
        assertTrue(config.profiles.single().isActive)
        assertEquals(dateParser.from("2020-01-01T00:00:00.000Z"), config.subscription.lastPurchaseDate)
        assertTrue(config.settings.user.safeMode)
        assertEquals(listOf("Public", "Hot"), config.feeds.map { it.name })
        // Each feed title becomes its name; public maps to WFeedType.PUBLIC and trending to
        // DYNAMIC.
        assertEquals(listOf(WFeedType.PUBLIC, WFeedType.DYNAMIC), config.feeds.map { it.type })

        val products = parser.getProductsResponse(JsonParser.parseString("""[{"productId":"vip","basePlan":[
            {"ID":"m1","duration":"01_month"},{"ID":"m12","duration":"12_months","isCurrentPlan":true}]},
            {"productId":"bad","basePlan":[{"ID":"x","duration":"02_weeks"}]}]""").asJsonArray)
        // m12, the current plan, comes before m1 although it is listed after it. Product bad,
        // whose only plan lasts 02_weeks, yields no entry, so two of the three plans come back.
        assertEquals(listOf("m12", "m1"), products.map { it.basePlanId })
        assertEquals(WProductDuration.TWELVE_MONTHS, products.first().duration)
        assertTrue(products.first().isCurrentPlan)
    }

    /**
     * A minimal WProfile with an id, a name (by default N plus the id) and the single tag t, which
     * is what myTags later starts from. The other fields are null, empty, zero or false.
     */
    private fun profile(id: String, name: String = "N$id") = WProfile(id, null, name, null, null, listOf("t"), null, null, null,
            Date(0), null, null, emptyList(), 0, 0, false, false, null, false)

    @Test
    fun appTablesStoreAndReadBack() {
        val db = AndroidDatabase(app, preferences).writableDatabase
        val media = SQLiteMediaTable(db, parser, dateParser)
        // Profiles, albums and media share one database, and the profiles table is built over the
        // albums table, which is built over the media table.
        val profiles = SQLiteProfilesTable(db, SQLiteAlbumsTable(db, media), parser, dateParser)
        assertTrue(profiles.put(profile("p1")))
        // A second put of the same id updates the row instead of inserting another.
        assertTrue(profiles.put(profile("p1", "Renamed")))
        // Still one row after the second put of p1.
        assertEquals(1L, profiles.count)
        assertEquals("Renamed", profiles.get("p1").name)
        // The follow flag is set in the stored row and read back by get.
        assertTrue(profiles.updateFollowed("p1", true))
        assertTrue(profiles.get("p1").isFollowedByMe)
        assertTrue(profiles.addTag("p1", WTagType.MY_TAGS, "u"))
        // Adding a tag the profile already has returns false, and the list keeps one copy.
        assertFalse(profiles.addTag("p1", WTagType.MY_TAGS, "u"))
        // A new tag goes after the existing ones.
        assertEquals(listOf("t", "u"), profiles.get("p1").myTags)

        // More ids than one SQLite statement may bind are read in chunks.
        assertTrue(profiles.putAll((2..700).map { profile("p$it") }))
        // The unknown id is skipped, so 699 of the 700 ids asked for come back.
        assertEquals(699, profiles.getAll((2..700).map { "p$it" } + "missing").size)

        val m = parser.mediaResponse(json(mediaJson))!!
        assertTrue(media.put(m))
        assertTrue(media.dislikeMedia("m1"))
        // Disliking changes only likedByMe; every other field reads back as it was put.
        assertEquals(m.copy(likedByMe = false), media.get("m1"))

        // The activity table keeps every profile's rows; takeLast pages from the end.
        val activity = SQLiteActivityTable(db, dateParser)
        (1..5).forEach { activity.put(WActivity("a$it", if (it % 2 == 0) "me" else "other", Date(it * 1000L), WActivityContent.Follow("x"))) }
        // With these arguments the newest row, a5, is skipped and the two before it, a3 and a4,
        // come back oldest first.
        assertEquals(listOf("a3", "a4"), activity.takeLast(2, 1).map { it.id })
        assertEquals(listOf("me", "other"), activity.getAll(listOf("a2", "a3")).map { it.profileId })

        // One delete use case clears both the app and the chat database; await blocks until it
        // completes.
        AndroidDeleteDatabaseUseCase(db, AndroidChatDatabase(app, preferences).writableDatabase).delete().await()
        assertTrue(profiles.isEmpty && media.isEmpty && activity.isEmpty)
    }

    /**
     * A text message from p2, not mine, whose text is its id and whose date is the given number of
     * seconds after the epoch.
     */
    private fun message(id: String, room: String, second: Long) =
            WMessage(id, room, "p2", WMessageStatus.NOT_MINE, WMessageContent.Text(id), Date(second * 1000))

    @Test
    fun chatTablesMarkRoomsReadAndKeepMessagesPerRoom() {
        val db = AndroidChatDatabase(app, preferences).writableDatabase
        val messages = SQLiteMessagesTable(db, parser, dateParser)
        val participants = SQLiteParticipantsTable(db, dateParser)
        // The rooms table is built over the participants and messages tables of the same chat
        // database.
        val rooms = SQLiteRoomsTable(db, participants, messages)
        fun participant(id: String) = WParticipant(id, "r1", null, id, Date(0), null, null, WParticipant.Privilege.NOT_APPLICABLE)
        // Room r1 is a conversation between "me" and p2.
        assertTrue(rooms.put(WRoom("r1", null, WRoomType.CONVERSATION, listOf(participant("me"), participant("p2")),
                emptyList(), null, WParticipant.Privilege.NOT_APPLICABLE, null, null, 0)))
        // y1 goes to r2, a room never stored.
        assertTrue(messages.putAll(listOf(message("x1", "r1", 1), message("x2", "r1", 2), message("y1", "r2", 3))))

        // Sorted, since the order of findByRoom isn't part of the check.
        assertEquals(listOf("x1", "x2"), messages.findByRoom("r1").map { it.id }.sorted())
        // x2 is dated 2 seconds, later than x1 at 1.
        assertEquals("x2", messages.findLastInRoom("r1")!!.id)
        // The total of 2 matches r1's two messages from p2, x1 and x2.
        assertEquals(2, rooms.getUnreadCount())
        // Looking up by p2 finds r1, and its other participant is p2.
        assertEquals("p2", rooms.findByProfile("p2")!!.participants.first { it.id != "me" }.id)

        assertTrue(rooms.markAsRead("r1", "me"))
        assertEquals(0, rooms.get("r1").unreadCount)
        assertEquals(0, rooms.getUnreadCount())
        // Participants are keyed by the (profile, room) pair; after marking, the last reading of
        // "me" points at the newest message, x2.
        assertEquals("x2", participants.get("me" to "r1").lastReading!!.itemId)
        // A room that isn't stored returns false.
        assertFalse(rooms.markAsRead("r3", "me"))
    }

    @Test
    fun rxWrapperEmitsInsertionsToEveryWrapperOfOneTable() {
        val db = AndroidDatabase(app, preferences).writableDatabase
        val table = SQLiteProfilesTable(db, SQLiteAlbumsTable(db, SQLiteMediaTable(db, parser, dateParser)), parser, dateParser)
        // Two wrappers over one table: inserts made through writer must reach the events of the
        // other, so events belong to the table and not to the wrapper.
        val events = RxDatabaseTableWrapper(table).events.test()
        val writer = RxDatabaseTableWrapper(table)
        assertTrue(writer.put(profile("p1")).toBlocking().value())
        assertTrue(writer.putAll(listOf(profile("p2"), profile("p3"))).toBlocking().value())
        // putAll emits one Insertion per item, in list order.
        assertEquals(listOf("p1", "p2", "p3"), events.onNextEvents.map { (it as DatabaseEvent.Insertion).item.id })
        assertEquals("p2", writer["p2"].toBlocking().value().id)
        // A missing key errors with NoSuchElementException instead of emitting null.
        writer["nobody"].test().assertError(NoSuchElementException::class.java)
    }

    @Test
    fun preferencesSurviveANewInstanceOverTheSameStore() {
        // A named store, apart from the default preferences used in setUp.
        val shared = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        val first = AndroidRxPreferences(shared, Gson())
        // Subscribed before the put, so the update is caught.
        val updates = first.activeProfileId.events.test()
        first.activeProfileId.put("p1").await()
        first.userLocation.source.put(WLocation(1.5, 2.5))
        first.chatLastSyncDate.source.put(Date(1234))
        first.measureSystem.source.put(MeasureSystem.IMPERIAL)
        first.requestedAlbumIds.add("a1").await()
        first.popup.source.put(WPopup("Go", "wbear://x", listOf("u")))
        // Exactly one Update, carrying p1; the writes through source above emitted nothing on this
        // stream.
        assertEquals("p1", (updates.onNextEvents.single() as RxRepository.Event.Update).item)

        // A second instance over the same SharedPreferences reads back the id, location, date,
        // enum, set and popup.
        val second = AndroidRxPreferences(shared, Gson())
        assertEquals("p1", second.activeProfileId.getOrThrow().toBlocking().value())
        // Only the latitude is compared, with a delta of 0.0.
        assertEquals(WLocation(1.5, 2.5).latitude, second.userLocation.source.get()!!.latitude, 0.0)
        assertEquals(Date(1234), second.chatLastSyncDate.source.get())
        assertEquals(MeasureSystem.IMPERIAL, second.measureSystem.source.get())
        assertEquals(setOf("a1"), second.requestedAlbumIds.source.all.toSet())
        assertEquals("wbear://x", second.popup.source.get()!!.actionUrl)

        // Logging out drops the session values and keeps the device ones.
        second.prepareForLogout().await()
        // Fresh instances are built after logout, so the values are read back from the store.
        assertNull(AndroidRxPreferences(shared, Gson()).activeProfileId.get().toBlocking().value())
        assertEquals(MeasureSystem.IMPERIAL, AndroidRxPreferences(shared, Gson()).measureSystem.source.get())
    }

    @Test
    fun dbModuleBindsEveryTableUnderTheTypeItIsLookedUpBy() {
        // The container imports dbModule and adds the four instances it depends on.
        val kodein = Kodein {
            import(dbModule)
            bind<Context>() with instance(app)
            bind<RxPreferences>() with instance(preferences)
            bind<DateParser>() with instance(dateParser)
            bind<ModelParser>() with instance(parser)
        }
        val rooms = kodein.instance<RoomsTable>()
        // The same object is returned under the interface and the concrete type, so both lookups
        // share one table.
        assertTrue(rooms === kodein.instance<SQLiteRoomsTable>())
        // Every table resolves and starts empty in this fresh database.
        listOf(kodein.instance<ActivityTable>(), kodein.instance<AlbumsTable>(), kodein.instance<MediaTable>(),
                kodein.instance<ProfilesTable>(), kodein.instance<EventsTable>(), kodein.instance<DetailedEventsTable>(),
                kodein.instance<PartiesTable>(), kodein.instance<PurchasesTable>(), kodein.instance<MessagesTable>(),
                kodein.instance<ParticipantsTable>(), kodein.instance<HashedMediaTable>()).forEach { assertTrue(it.isEmpty) }
        val rxProfiles = kodein.instance<RxDatabaseTable<WProfile, String>>()
        // Two lookups give the same wrapper.
        assertTrue(rxProfiles === kodein.instance<RxDatabaseTable<WProfile, String>>())
        // Resolving these is the check, since Kodein throws when a type has no binding.
        kodein.instance<RxDatabaseTable<WMedia, String>>()
        kodein.instance<RxDatabaseTable<WAlbum, String>>()
        kodein.instance<RxDatabaseTable<WActivity, String>>()
        // The delete use case resolves and completes.
        kodein.instance<DeleteDatabaseUseCase>().delete().await()
    }
}
