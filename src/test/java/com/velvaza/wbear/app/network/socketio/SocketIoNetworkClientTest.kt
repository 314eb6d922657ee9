package com.velvaza.wbear.app.network.socketio

import android.app.Application
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.Repository
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.RxRepository
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.ConnectivityController
import com.velvaza.wbear.app.network.HeadersProvider
import com.velvaza.wbear.app.network.WConnectionType
import com.google.gson.JsonObject
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import com.github.salomonbrys.kodein.Kodein
import com.velvaza.wbear.app.ReplacementServer
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.with
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Observable
import rx.schedulers.Schedulers

/**
 * SocketIoNetworkClient against the backend replacement (stubs/server), started on 127.0.0.1
 * with a free port.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocketIoNetworkClientTest {

    companion object {
        /**
         * Set by startServer before any test; each User's client is built with it, and reading it
         * earlier throws because it is lateinit.
         */
        private lateinit var endpoint: String

        @BeforeClass @JvmStatic
        fun startServer() {
            // The app's logger reads this flag from the global container.
            Kodein.global.mutable = true
            Kodein.global.clear()
            Kodein.global.addConfig { constant(tag = "LOGS_ENABLED") with false }
            endpoint = ReplacementServer.start()
        }
    }

    /** One user of the app: its stored token and its client. */
    private inner class User {
        /**
         * The single place a User's token lives. The proxy repository writes it, the headers read
         * it, and join sets it after log-in.
         */
        var token: String? = null
        /**
         * Only getAccessToken is answered, and its repository only answers getSource. Any other
         * method called on either proxy throws with that method's name, so the client may use
         * nothing else from preferences.
         */
        val preferences: RxPreferences = proxy {
            if (it == "getAccessToken") proxy<RxRepository<String?>> { m ->
                if (m == "getSource") object : Repository<String?> {
                    override fun exists() = token != null
                    override fun put(item: String?) { token = item }
                    override fun get() = token
                    override fun delete() { token = null }
                } else error(m)
            } else error(it)
        }
        private val headers = object : HeadersProvider {
            // Sends no header until a token is stored, so sign-up and log-in go out without it.
            override fun dictionary() = token?.let { mapOf("x-access-rainbow-token" to it) } ?: emptyMap()
        }
        /**
         * Every call to this DateParser throws, so the flows tested here must not parse dates
         * through it.
         */
        val parser = ModelParser(preferences, proxy<DateParser> { error(it) }, crashReporter)
        val client = SocketIoNetworkClient(endpoint, schedulers, headers, connected, OkHttpClient(), parser,
            crashReporter, preferences)

        /** Signs up, logs in with the same pair, and creates its active profile; gives the profile id. */
        fun join(email: String): String {
            client.signUp(parser.loginRequest(email, "pw")).await()
            // The token is stored before the profile calls, so those calls carry the header.
            token = client.logIn(parser.loginRequest(email, "pw")).await()["rainbowToken"].asString
            val id = client.createProfile(JsonObject().apply { addProperty("name", email) }).await()["_id"].asString
            client.setActiveProfile(JsonObject().apply { addProperty("profileId", id) }).await()
            return id
        }
    }

    /**
     * main runs work on the calling thread and io and chat use the io pool, so results reach the
     * blocking await without a looper.
     */
    private val schedulers = object : AppSchedulers {
        override val io = Schedulers.io()
        override val main = Schedulers.immediate()
        override val chat = Schedulers.io()
    }
    /**
     * Always reports a Wi-Fi connection, and its status stream never emits a change.
     */
    private val connected = object : ConnectivityController {
        override val isConnected = true
        override val connectionType = WConnectionType.WIFI
        override fun connectionStatus(): Observable<Boolean> = Observable.never()
        override fun shutdown() {}
    }
    /**
     * Every method answers null.
     */
    private val crashReporter: CrashReporter = proxy { null }

    /**
     * Builds a dynamic proxy of interface T whose handler sees only the method's name, not its
     * arguments, and returns what answer gives.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

    /**
     * Blocks until the Single emits and rethrows its error if it fails.
     */
    private fun <T> rx.Single<T>.await(): T = toBlocking().value()
    private fun rx.Completable.await() = await(10, TimeUnit.SECONDS)

    @Test
    fun logsInOnlyWithTheRightPassword() {
        val ann = User()
        ann.client.signUp(ann.parser.loginRequest("ann@x.org", "right")).await()

        val reply = ann.client.logIn(ann.parser.loginRequest("ann@x.org", "right")).await()
        assertTrue(reply["rainbowToken"].asString.isNotEmpty())

        // runCatching keeps the failure, and the !! requires that the wrong password did fail.
        // ErrorManager must map that failure to UNAUTHORIZED.
        val wrong = runCatching { ann.client.logIn(ann.parser.loginRequest("ann@x.org", "wrong")).await() }
        assertEquals(ErrorManager.Type.UNAUTHORIZED, ErrorManager.map(wrong.exceptionOrNull()!!))
    }

    @Test
    fun answersASocketRequestThroughItsAcknowledgement() {
        val bob = User()
        val id = bob.join("bob@x.org")

        val mine = bob.client.getMyProfiles().await()

        // join made exactly one profile, and the socket answer lists it with the same id.
        assertEquals(1, mine.size())
        assertEquals(id, mine[0].asJsonObject["_id"].asString)
        assertEquals("3", bob.client.status())
    }

    @Test
    fun uploadsChatMediaReportingProgressThenTheStoredId() {
        val cid = User()
        val id = cid.join("cid@x.org")
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }

        // toList gathers every event until the upload completes, so this blocks for the whole
        // transfer.
        val events = cid.client.uploadChatMedia(id, WMediaType.IMAGE, file).toList().toBlocking().single()

        // Every event but the last must take fold's first branch and yield a percent; a result in
        // the second branch before the end fails the test.
        val progress = events.dropLast(1).map { it.fold({ p -> p }, { error("Right before the end") }) }
        assertEquals(100, progress.last())
        // Unlike the request-body test, repeated percents are allowed here; they only must not go
        // down.
        assertEquals(progress.sorted(), progress)
        assertTrue(events.last().fold({ false }, { it["_id"].asString.isNotEmpty() }))
    }

    @Test
    fun receivesTheChatEventThatAnotherProfilesMessagePushes() {
        val dee = User()
        val eve = User()
        val deeId = dee.join("dee@x.org")
        eve.join("eve@x.org")
        // toFuture subscribes at once, so the listener is in place before Eve sends. The future
        // fails if no matching event arrives within 10 seconds.
        val pushed = dee.client.chatEvents().filter { it.toString().contains("hello dee") }.first()
            .timeout(10, TimeUnit.SECONDS).toBlocking().toFuture()
        dee.client.getMyProfiles().await() // the socket is connected and listening

        // A conversation room with Dee as participant; its _id is later looked for in the pushed
        // event.
        val room = eve.client.createChatRoom(JsonObject().apply {
            addProperty("type", "CONVERSATION")
            add("participants", com.google.gson.JsonArray().apply { add(deeId) })
        }).await()
        eve.client.sendMessage(JsonObject().apply {
            addProperty("uuid", "m-1")
            addProperty("chatRoomId", room["_id"].asString)
            addProperty("type", "TEXT")
            add("payload", JsonObject().apply { addProperty("message", "hello dee") })
        }).await()

        // The event Dee got names the room Eve wrote in.
        assertTrue(pushed.get(10, TimeUnit.SECONDS).toString().contains(room["_id"].asString))
    }
}
