/*
 * Drives the chat tab and conversation screens with AppHost while Someone writes on the server as
 * the other side. Each test signs up, lets Cub open a room and send, launches HomeActivity, and
 * often waits for the first sync before opening the chat tab. row finds a list row by its shown
 * text, and the checks read its last message and unread badge and the badge on the bottom bar's
 * chat tab. Sent messages are confirmed on Cub's side by polling Cub's synchronizeChat until its
 * answer holds them.
 */
package com.velvaza.wbear.app.ui.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.host.Someone
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.network.chat.WMessageContent
import com.velvaza.wbear.app.network.chat.WSyncStatus
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * J20 and J21 through the app: the chat tab lists the rooms that the background sync brought, a tap opens the
 * conversation, and what the person types there reaches the other side. The other side is [Someone] on the server.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    /**
     * Clicks the bottom bar's child at TAB_CHAT and waits briefly for the tab to show.
     */
    private fun openChatTab() {
        (host.find("bottomBar") as ViewGroup).getChildAt(HomeActivity.TAB_CHAT).performClick()
        host.settle(100)
    }

    /** The row (the nearest clickable view) that shows [text]. */
    private fun row(text: String): View {
        // Takes the first shown TextView in any root whose text matches exactly, then climbs
        // parents until one is clickable. It throws if no such view is shown.
        var view: View = host.roots().flatMap { host.views(it) }
            .first { it is TextView && it.isShown && it.text.toString() == text }
        while (!view.isClickable) view = view.parent as View
        return view
    }

    @Test
    fun theChatTabListsTheRoomSomeoneOpenedWithItsLastMessageAndUnreadCount() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        val room = cub.openRoomWith(me.id)
        // Both messages are sent before launch, so they come with the first sync and count as
        // unread.
        cub.send(room, "Hi Bear")
        cub.send(room, "Are you there?")

        host.launchTo(HomeActivity::class.java)
        host.until { Kodein.global.instance<ChatController>().syncStatus == WSyncStatus.SYNCED }
        openChatTab()

        host.sees("Are you there?")
        val row = row("Cub")
        assertEquals("Are you there?", row.findViewById<TextView>(R.id.lastMessage).text.toString())
        // Two messages from Cub, none read by Bear, so the badge shows 2.
        assertEquals("2", row.findViewById<TextView>(R.id.badge).text.toString())

        // Cub reads the conversation, which changes the room live; the row keeps its messages and unread count.
        val read = cub.send(room, "Hello?")
        cub.client.markMessageAsRead(Kodein.global.instance<ModelParser>().markMessageAsReadRequest(read["uuid"].asString, room)).await()
        cub.send(room, "Anyone?")
        host.sees("Anyone?")
        // Cub reading its own message does not lower Bear's count: Hi Bear, Are you there?, Hello?
        // and Anyone? make 4.
        host.until { row("Cub").findViewById<TextView>(R.id.badge).text.toString() == "4" }
    }

    @Test
    fun aTapOnTheRoomOpensTheConversationAndWhatIsTypedThereIsSent() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        val room = cub.openRoomWith(me.id)
        cub.send(room, "Hi Bear")
        host.launchTo(HomeActivity::class.java)
        openChatTab()
        host.sees("Hi Bear")

        host.tapText("Hi Bear")
        // Waits for the header name, the message and an enabled input before typing.
        host.until { host.texts().contains("Cub") && host.texts().contains("Hi Bear") && host.find("sendMessageInput").isEnabled }
        host.type("sendMessageInput", "Hello Cub")
        host.tap("sendMessageButton")

        host.sees("Hello Cub")
        // Polls Cub's sync answer until it holds the text, which shows the message reached the
        // server.
        host.until { cub.client.synchronizeChat(com.google.gson.JsonObject()).toBlocking().value().toString().contains("Hello Cub") }
    }

    @Test
    fun aPictureSentFromTheOpenConversationLeavesNothingUnread() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        cub.send(cub.openRoomWith(me.id), "Hi Bear")
        host.launchTo(HomeActivity::class.java)
        host.until { Kodein.global.instance<ChatController>().syncStatus == WSyncStatus.SYNCED }
        openChatTab()
        host.tapText("Hi Bear")
        host.until { host.find("sendMessageInput").isEnabled }

        host.tap("attachButton")
        host.tapText("Gallery")
        // Answers the last activity started outside the app as if the gallery returned the test
        // picture.
        host.answer(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(Accounts.picture())))
        host.on(PhotoEditorActivity::class.java)
        // Confirms in the photo editor, which sends the picture.
        host.tap("button1")
        // Waits up to 60 seconds, because the image must be uploaded before Cub's sync shows an
        // IMAGE message.
        host.until(60_000) { cub.client.synchronizeChat(com.google.gson.JsonObject()).toBlocking().value().toString().contains("IMAGE") }
        host.settle(1000)
        host.back()
        host.sees("Picture")
        // Cub's message was read while the conversation was open, so neither the row nor the chat
        // tab shows an unread badge.
        assertFalse(row("Cub").findViewById<TextView>(R.id.badge).isShown)
        assertNull((host.find("bottomBar") as ViewGroup).getChildAt(HomeActivity.TAB_CHAT).findViewById<View>(R.id.badge).background)
    }

    @Test
    fun aMessageThatComesLiveRaisesTheChatBadgeUntilTheConversationIsRead() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        val room = cub.openRoomWith(me.id)
        host.launchTo(HomeActivity::class.java)
        // The chat tab's badge view; a null background means no badge is shown.
        val badge = (host.find("bottomBar") as ViewGroup).getChildAt(HomeActivity.TAB_CHAT).findViewById<View>(R.id.badge)
        host.until { Kodein.global.instance<ChatController>().syncStatus == WSyncStatus.SYNCED }
        // Nothing unread after the first sync, since the room had no messages.
        assertNull(badge.background)

        cub.send(room, "Still up?")

        // The live message gives the badge a background.
        host.until { badge.background != null }
        openChatTab()
        host.tapText("Still up?")
        host.until { host.texts().contains("Cub") }
        host.back()
        // Opening the conversation and going back clears the badge.
        host.until { badge.background == null }
        // The room holds exactly the one live message, with nothing added twice.
        assertEquals(listOf("Still up?"), Kodein.global.instance<ChatController>().getRoom(room).toBlocking().value()
            .messages.map { (it.content as WMessageContent.Text).text })
    }

    @Test
    fun aConversationReadBeforeTheLogInLeavesNoChatBadgeAfterTheLaunchSync() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        val room = cub.openRoomWith(me.id)
        cub.send(room, "Hi Bear")
        val read = cub.send(room, "Are you there?")
        // Marks the message read through the app's own client, under the session Accounts made,
        // before home is launched.
        Kodein.global.instance<NetworkClient>().markMessageAsRead(
            Kodein.global.instance<ModelParser>().markMessageAsReadRequest(read["uuid"].asString, room)).await()

        host.launchTo(HomeActivity::class.java)
        host.until { Kodein.global.instance<ChatController>().syncStatus == WSyncStatus.SYNCED }
        // Gives late updates after the sync time to land before the badge is checked.
        host.settle(1000)

        assertNull((host.find("bottomBar") as ViewGroup).getChildAt(HomeActivity.TAB_CHAT).findViewById<View>(R.id.badge).background)
    }
}
