package com.velvaza.wbear.app.host

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.google.gson.JsonObject
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.network.HeadersProvider
import com.velvaza.wbear.app.network.chat.WMessageContent
import com.velvaza.wbear.app.network.socketio.SocketIoNetworkClient
import okhttp3.OkHttpClient
import java.util.UUID

/**
 * Someone else on the replacement server, beside the app's stored session: an account with one active profile, driven
 * through a second network client of the app's own kind that carries this account's token. Two phones aren't needed.
 */
class Someone(name: String = "Cub") {
    private var token: String? = null
    private val parser = Kodein.global.instance<ModelParser>()
    val client = SocketIoNetworkClient(System.getProperty("wbear.endpoint")!!, Kodein.global.instance(),
        object : HeadersProvider {
            override fun dictionary() = token?.let { mapOf("x-access-rainbow-token" to it) } ?: emptyMap()
        }, Kodein.global.instance(), OkHttpClient(), parser, Kodein.global.instance(), Kodein.global.instance())
    val id: String

    init {
        val login = parser.loginRequest("${name.lowercase()}${System.nanoTime()}@example.com", Accounts.PASSWORD)
        client.signUp(login).toBlocking().value()
        token = client.logIn(login).toBlocking().value()["rainbowToken"].asString
        id = client.createProfile(parser.nameRequest(name)).toBlocking().value()["_id"].asString
        client.setActiveProfile(parser.profileRequest(id)).await()
    }

    /** Opens a conversation with [profileId]; gives the room's id. */
    fun openRoomWith(profileId: String): String =
        client.createChatRoom(parser.createRoomRequest(null, profileId)).toBlocking().value()["_id"].asString

    fun send(roomId: String, text: String): JsonObject = client.sendMessage(
        parser.sendMessageRequest(UUID.randomUUID().toString(), roomId, WMessageContent.Text(text))).toBlocking().value()

    fun block(profileId: String) = client.blockUser(parser.profileRequest(profileId)).await()
}
