/*
 * Drives the app's chat layer through the real screens against the replacement server, which the
 * class starts once before its tests. Each test signs a person up with Accounts, lets a Someone
 * act on the server as the other side, and then checks what ChatController, ChatRepository and
 * RxPreferences hold, taken from the global Kodein container. AppHost launches activities, waits
 * with until and reads the screen. Two tests need the chat synced first, so they wait for
 * WSyncStatus.SYNCED before they change the network or type.
 */
package com.velvaza.wbear.app.network.chat

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.ViewGroup
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.host.Someone
import com.velvaza.wbear.app.ui.home.ChatFragment
import com.velvaza.wbear.app.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The rules the chat jobs (J20-J22) rest on, in the app's own container against the replacement server: a full
 * resync when the server says the local chat is out of sync, no sync (and no "synced") while off-line, one room per
 * profile for the profile's chat button, a message to someone who blocked the person, and a chat deleted only once
 * confirmed.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatSyncTest {
    companion object {
        /**
         * Runs once before the first test of the class, so every test here talks to the same
         * server.
         */
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    /**
     * A getter rather than a stored value, so each use resolves the instance bound in the
     * container at that moment.
     */
    private val chat get() = Kodein.global.instance<ChatController>()
    private val preferences get() = Kodein.global.instance<RxPreferences>()
    /**
     * texts(room) fetches the room blocking and maps each message to its text. Every message must
     * hold WMessageContent.Text, because any other content makes the cast throw.
     */
    private val texts get() = { room: String -> chat.getRoom(room).toBlocking().value().messages.map { (it.content as WMessageContent.Text).text } }

    @Test
    fun aFullResyncReplacesTheLocalChatWhenTheServerSaysItIsOutOfSync() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        val room = cub.openRoomWith(me.id)
        // The first sync stores a last-sync date; it is read next and kept as the point the later
        // sync must ask from.
        chat.start()
        chat.manualSync().await(10, TimeUnit.SECONDS)
        val since = preferences.chatLastSyncDate.get().toBlocking().value()!!
        // Stopping before Cub sends means the app gets none of those messages live, so only the
        // later sync can bring them.
        chat.stop()
        // While away, more events come than the server keeps for this profile, so "since" can't be answered.
        (1..1001).forEach { cub.send(room, "m$it") }
        // A message written only to the local store, never to the server. A full resync replaces
        // the local chat, so "stale" must be gone afterwards.
        Kodein.global.instance<ChatRepository>()
            .saveMessage(WMessage("stale", room, me.id, WMessageStatus.SENT, WMessageContent.Text("stale"), Date(0))).await()
        // Puts back the date read before stopping, so the next sync asks the server for everything
        // after that point.
        preferences.chatLastSyncDate.put(since).await()

        chat.start()
        // Given longer than the first sync because 1001 messages come back.
        chat.manualSync().await(60, TimeUnit.SECONDS)

        assertEquals("m1001", texts(room).last())
        assertFalse("stale" in texts(room))
        // A successful resync stores a newer sync date than the one it started from.
        assertTrue(preferences.chatLastSyncDate.get().toBlocking().value()!!.after(since))
    }

    @Test
    fun offLineAManualSyncLeavesTheChatTabWaitingForNetwork() {
        Accounts.signedUp("Bear")
        host.launchTo(HomeActivity::class.java)
        // Waits for a first successful sync, so the waiting state checked later comes from the
        // lost network and not from launch.
        host.until { chat.syncStatus == WSyncStatus.SYNCED }
        chat.stop()
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Drops VALIDATED from the active network's shadow capabilities, which is how this test
        // takes the device off-line.
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        chat.start()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Runs the pending main-thread work, so receivers of the connectivity broadcast have acted
        // before the wait.
        shadowOf(Looper.getMainLooper()).idle()
        host.until { chat.syncStatus == WSyncStatus.WAITING_FOR_NETWORK }

        chat.manualSync().await(10, TimeUnit.SECONDS)

        // The manual sync finished without moving the status off WAITING_FOR_NETWORK, so no
        // "synced" is claimed while off-line.
        assertEquals(WSyncStatus.WAITING_FOR_NETWORK, chat.syncStatus)
        (host.find("bottomBar") as ViewGroup).getChildAt(HomeActivity.TAB_CHAT).performClick()
        host.sees("Waiting for network")
    }

    @Test
    fun theProfileChatButtonFindsTheRoomItOpenedOnce() {
        Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        val repository = Kodein.global.instance<ChatRepository>()
        // Before any room exists, the repository finds no chat for this profile.
        assertNull(repository.getChatForProfile(cub.id).toBlocking().value())

        val room = chat.createRoom(null, cub.id).toBlocking().value()

        assertEquals(room.id, repository.getChatForProfile(cub.id).toBlocking().value()!!.id)
        // Asking again for the same profile returns the room already made, not a second one.
        assertEquals(room.id, chat.createRoom(null, cub.id).toBlocking().value().id)
    }

    @Test
    fun aBlankMessageCanNotBeSentAndOneToSomeoneWhoBlockedThePersonIsRefused() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        val room = cub.openRoomWith(me.id)
        cub.send(room, "Bye")
        // Cub blocks only after sending, so the room already holds "Bye" when the person tries to
        // answer.
        cub.block(me.id)
        host.launchTo(HomeActivity::class.java)
        host.start(Intent(host.top, HomeActivity::class.java).putExtra("EXTRA_ROOM_ID", room))
        host.sees("Bye")
        // The conversation takes input once the chat is synced.
        host.until { chat.syncStatus == WSyncStatus.SYNCED && host.find("sendMessageInput").isEnabled }

        host.type("sendMessageInput", "   ")
        // Input made only of spaces keeps the send button disabled.
        assertFalse(host.find("sendMessageButton").isEnabled)
        host.type("sendMessageInput", "Why?")
        host.tap("sendMessageButton")
        host.sees("You cannot write to this profile")
        // The refused message is not kept: the room still holds only Cub's "Bye".
        assertEquals(listOf("Bye"), texts(room))
    }

    @Test
    fun aChatIsDeletedOnlyOnceTheSnackbarIsConfirmed() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        val room = cub.openRoomWith(me.id)
        cub.send(room, "Hi")
        host.launchTo(HomeActivity::class.java)
        host.start(Intent(host.top, HomeActivity::class.java).putExtra("EXTRA_ROOM_ID", room))
        host.until { host.texts().contains("Hi") && host.find("sendMessageInput").isEnabled }
        // Exactly one ChatFragment must be attached; single() throws otherwise.
        val fragment = (host.top as HomeActivity).supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()

        // Calls the menu handler directly with the fragment's delete item, which shows the
        // confirming snackbar.
        fragment.onOptionsItemSelected(fragment.deleteChatButton!!)
        host.sees("Delete this chat?")
        // Showing the question alone deletes nothing; the room is still listed.
        assertEquals(listOf(room), chat.getRooms().toBlocking().value().map { it.id })
        host.tap("snackbar_action")

        // After the snackbar action, the room leaves the controller's list and its message leaves
        // the screen.
        host.until { chat.getRooms().toBlocking().value().isEmpty() }
        host.until { !host.texts().contains("Hi") }
    }
}
