package com.velvaza.wbear.app.network.chat

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.JodaTimeParser
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.db.dbModule
import com.velvaza.wbear.app.data.preferences.AndroidRxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.AndroidAppSchedulers
import com.velvaza.wbear.app.network.ConnectivityController
import com.velvaza.wbear.app.network.HeadersProvider
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.network.WConnectionType
import com.velvaza.wbear.app.network.socketio.SocketIoNetworkClient
import java.lang.reflect.Proxy
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import net.danlew.android.joda.JodaTimeAndroid
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import rx.Completable
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * The chat sync engine (DefaultChatController, ChatRepository over the chat tables, ReadStatusController) against
 * the backend replacement. The other side of each conversation is a second account driven straight through the
 * server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatSyncTest {

    companion object {
        private lateinit var server: Process
        private lateinit var endpoint: String

        @BeforeClass @JvmStatic
        fun startServer() {
            Kodein.global.addConfig { constant("LOGS_ENABLED") with false }
            server = ProcessBuilder("stubs/server/start.sh", "0").redirectErrorStream(true).start()
            val url = Regex("http://127\\.0\\.0\\.1:\\d+")
            endpoint = server.inputStream.bufferedReader().lineSequence().firstNotNullOf { url.find(it)?.value }
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.destroy()
        }
    }

    private val schedulers = AndroidAppSchedulers(Schedulers.io(), Schedulers.immediate(), Schedulers.io())
    private val online = BehaviorSubject.create(true)
    private val connectivity = object : ConnectivityController {
        override val isConnected get() = online.value
        override val connectionType = WConnectionType.WIFI
        override fun connectionStatus(): Observable<Boolean> = online
        override fun shutdown() {}
    }
    private val crashReporter: CrashReporter = proxy { null }

    private lateinit var preferences: RxPreferences
    private lateinit var parser: ModelParser
    private lateinit var client: NetworkClient
    private lateinit var repository: ChatRepository
    private lateinit var chat: DefaultChatController
    private lateinit var readStatus: ReadStatusController
    private lateinit var me: String

    /** An account of its own, signed up and with an active profile, driving the server with plain requests. */
    private inner class Account(email: String, preferences: RxPreferences? = null) {
        var token: String? = null
        private val headers = object : HeadersProvider {
            override fun dictionary() = token?.let { mapOf("x-access-rainbow-token" to it) } ?: emptyMap()
        }
        private val prefs = preferences ?: proxy { error(it) }
        val client = SocketIoNetworkClient(endpoint, schedulers, headers, connectivity, OkHttpClient(),
            ModelParser(prefs, proxy<DateParser> { error(it) }, crashReporter), crashReporter, prefs)
        val id: String

        init {
            val login = JsonObject().apply { addProperty("email", email); addProperty("password", "pw") }
            client.signUp(login).await()
            token = client.logIn(login).await()["rainbowToken"].asString
            id = client.createProfile(JsonObject().apply { addProperty("name", email.substringBefore('@')) }).await()["_id"].asString
            client.setActiveProfile(JsonObject().apply { addProperty("profileId", id) }).await()
        }

        fun openRoomWith(profileId: String): String = client.createChatRoom(JsonObject().apply {
            addProperty("type", "CONVERSATION")
            add("participants", JsonArray().apply { add(profileId) })
        }).await()["_id"].asString

        fun send(roomId: String, text: String): Completable = client.sendMessage(JsonObject().apply {
            addProperty("uuid", UUID.randomUUID().toString())
            addProperty("chatRoomId", roomId)
            addProperty("type", "TEXT")
            add("payload", JsonObject().apply { addProperty("message", text) })
        }).toCompletable()

        fun block(profileId: String) = client.blockProfile(JsonObject().apply { addProperty("profileId", profileId) }).await()
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        JodaTimeAndroid.init(app)
        preferences = AndroidRxPreferences(PreferenceManager.getDefaultSharedPreferences(app), Gson())
        parser = ModelParser(preferences, JodaTimeParser(app), crashReporter)
        val kodein = Kodein {
            import(dbModule)
            bind<Context>() with instance(app)
            bind<RxPreferences>() with instance(preferences)
            bind<ModelParser>() with instance(parser)
        }
        repository = ChatRepository(kodein.instance(), kodein.instance(), kodein.instance())
        val account = Account("me${System.nanoTime()}@x.org", preferences)
        me = account.id
        preferences.activeProfileId.source.put(me)
        client = SocketIoNetworkClient(endpoint, schedulers, object : HeadersProvider {
            override fun dictionary() = mapOf("x-access-rainbow-token" to account.token!!)
        }, connectivity, OkHttpClient(), parser, crashReporter, preferences)
        chat = DefaultChatController(preferences, parser, connectivity, client, repository, schedulers)
        readStatus = ReadStatusController(schedulers, chat, repository, preferences)
    }

    private fun other() = Account("other${System.nanoTime()}@x.org")

    @Test
    fun syncsWhatCameWhileAwayThenAppliesLivePushesAndKeepsTheUnreadBadge() {
        val bob = other()
        val room = bob.openRoomWith(me)
        bob.send(room, "hi while you were away").await()
        val badge = readStatus.unreadCount().replay(1).autoConnect()
        badge.subscribe()

        readStatus.start()
        chat.start()
        chat.bgSync()

        val rooms = chat.getRooms().timeout(10, TimeUnit.SECONDS).await()
        assertEquals(listOf(room), rooms.map { it.id })
        assertEquals("hi while you were away", (rooms[0].lastMessage!!.content as WMessageContent.Text).text)
        assertEquals(1, badge.first { it == 1 }.timeout(10, TimeUnit.SECONDS).toBlocking().first())

        // A live push of the other side lands in the tables and the badge.
        val added = chat.events().filter { it.type is WChatEventType.MessageAdded }.first().toBlocking().toFuture()
        bob.send(room, "and now live").await()
        assertEquals(room, added.get(10, TimeUnit.SECONDS).type.roomId)
        assertEquals(2, badge.first { it == 2 }.timeout(10, TimeUnit.SECONDS).toBlocking().first())
        assertEquals(listOf("hi while you were away", "and now live"),
            chat.getRoom(room).await().messages.map { (it.content as WMessageContent.Text).text })

        // Opening the room marks it read, here and on the server, where the other side sees it.
        readStatus.markRoomAsRead(room)
        assertEquals(0, badge.first { it == 0 }.timeout(10, TimeUnit.SECONDS).toBlocking().first())
        chat.stop()
        readStatus.stop()
    }

    @Test
    fun aFullResyncReplacesTheLocalChatWhenTheServerSaysItIsOutOfSync() {
        val bob = other()
        val room = bob.openRoomWith(me)
        chat.start()
        chat.manualSync().await(10, TimeUnit.SECONDS)
        val since = preferences.chatLastSyncDate.get().await()!!
        chat.stop()
        // While away, more events come than the server keeps for this profile, so "since" can't be answered.
        Completable.concat((1..1001).map { bob.send(room, "m$it") }).await(60, TimeUnit.SECONDS)
        repository.saveMessage(WMessage("stale", room, me, WMessageStatus.SENT, WMessageContent.Text("stale"), Date(0))).await()
        preferences.chatLastSyncDate.put(since).await()

        chat.start()
        chat.manualSync().await(60, TimeUnit.SECONDS)

        val texts = chat.getRoom(room).await().messages.map { (it.content as WMessageContent.Text).text }
        assertEquals("m1001", texts.last())
        assertTrue("stale" !in texts)
        assertTrue(preferences.chatLastSyncDate.get().await()!!.after(since))
        chat.stop()
    }

    @Test
    fun offlineAManualSyncLeavesTheStatusWaitingForNetwork() {
        online.onNext(false)
        chat.start()
        assertEquals(WSyncStatus.WAITING_FOR_NETWORK, chat.syncStatus().first().timeout(10, TimeUnit.SECONDS).toBlocking().first())

        chat.manualSync().await(10, TimeUnit.SECONDS)

        assertEquals(WSyncStatus.WAITING_FOR_NETWORK, chat.syncStatus)
        chat.stop()
    }

    @Test
    fun theProfileChatButtonOpensTheRoomOnceAndABlockedPeerCanNotBeWritten() {
        val cid = other()
        assertEquals(null, repository.getChatForProfile(cid.id).await())

        val room = chat.createRoom(null, cid.id).await()

        assertEquals(room.id, repository.getChatForProfile(cid.id).await()!!.id)
        cid.block(me)
        val failed = chat.events().filter { it.type is WChatEventType.MessageSendFailed }.first().toBlocking().toFuture()
        val message = WMessage("m-${System.nanoTime()}", room.id, me, WMessageStatus.SENDING, WMessageContent.Text("hello?"), Date())
        val error = runCatching { chat.sendMessage(message).await(10, TimeUnit.SECONDS) }.exceptionOrNull()!!
        assertEquals(ErrorManager.Type.NOT_FOUND, ErrorManager.map(error))
        assertEquals(WMessageStatus.FAILED, (failed.get(10, TimeUnit.SECONDS).type as WChatEventType.MessageSendFailed).message.status)
    }

    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

    private fun <T> Single<T>.await(): T = toBlocking().value()
    private fun Completable.await() = await(10, TimeUnit.SECONDS)
}
