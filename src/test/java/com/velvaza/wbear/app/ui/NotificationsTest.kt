/*
 * Checks the notifications the app posts for the active profile, reading them from the shadow of
 * the system NotificationManager. Most tests sign up with Accounts and wait in homeSynced for the
 * first chat sync before Someone acts on the server, so the events arrive after launch. They then
 * check titles, texts, channels, sounds and the intent a tap sends, and that an open conversation
 * or hideRoomNotifications removes what was posted. The last test drives
 * FirebaseNotificationsService and PushNotifications to store and clear the push token.
 */
package com.velvaza.wbear.app.ui

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.ViewGroup
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.host.Someone
import com.velvaza.wbear.app.network.FirebaseNotificationsService
import com.velvaza.wbear.app.network.chat.ChatController
import com.velvaza.wbear.app.network.chat.WMessage
import com.velvaza.wbear.app.network.chat.WMessageContent
import com.velvaza.wbear.app.network.chat.WMessageStatus
import com.velvaza.wbear.app.network.chat.WSyncStatus
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.home.actions.NotificationSettingsUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.Date

/**
 * J38 through the app: chat and activity notifications of the active profile, raised by what someone else does on
 * the server, the tap that opens home on the room, the notification settings they follow, and the push token service.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotificationsTest {
    companion object {
        /**
         * Starts the server once for the class; all tests share it.
         */
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the notifications posted at that moment.
     */
    private val posted get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    /**
     * Reads the body text from the extras; a missing text reads as "null".
     */
    private val Notification.text get() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /**
     * Launches home and waits until the first sync is done, so later server events reach a synced
     * chat.
     */
    private fun homeSynced() {
        host.launchTo(HomeActivity::class.java)
        host.until { Kodein.global.instance<ChatController>().syncStatus == WSyncStatus.SYNCED }
    }

    @Test
    fun aMessageFromSomeoneIsNotifiedAndItsTapOpensTheConversation() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        val room = cub.openRoomWith(me.id)
        homeSynced()

        cub.send(room, "Ping")

        host.until { posted.isNotEmpty() }
        // Exactly one notification; single() fails on none or more.
        val notification = posted.single()
        // The title is the new-message string filled with the sender's name.
        assertEquals(app.getString(R.string.wnotifications_newmessage_label, "Cub"),
            notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Ping", notification.text)
        host.openNotification()
        host.on(HomeActivity::class.java)
        // find is wrapped because it throws while the conversation's input is not shown yet.
        host.until { host.texts().contains("Ping") && runCatching { host.find("inputView") }.isSuccess }
        // The open conversation takes its notifications away.
        host.until { posted.isEmpty() }
    }

    @Test
    fun aFollowIsNotifiedOutsideTheFeedAndTheSettingsHideChatPreviewsAndSounds() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        val room = cub.openRoomWith(me.id)
        homeSynced()
        // Changes the stored settings object and saves it through the use case, so the later
        // message follows them.
        val settings = Kodein.global.instance<RxPreferences>().notificationSettings.get().toBlocking().value()!!
        settings.chatMessages.preview = false
        settings.chatMessages.soundsEnabled = false
        Kodein.global.instance<NotificationSettingsUseCase>().update(settings).await()
        (host.find("bottomBar") as ViewGroup).getChildAt(HomeActivity.TAB_CHAT).performClick()

        // The follow is made through the server on Cub's client, with the request built by the
        // app's parser for the person's profile.
        cub.client.followUser(Kodein.global.instance<com.velvaza.wbear.app.data.ModelParser>().profileRequest(me.id)).await()
        cub.send(room, "a secret")

        // One follow and one message must both be posted before the checks.
        host.until { posted.size == 2 }
        // The follow is the one notification on the activity channel, and the message is the one
        // left; each side must hold exactly one.
        val (follow, message) = posted.partition { it.channelId == "activity_notifications" }.let { it.first.single() to it.second.single() }
        assertEquals(app.getString(R.string.wnotifications_follow_label), follow.text)
        // A tap on the follow opens an intent that carries an activity id.
        assertTrue(shadowOf(follow.contentIntent).savedIntent.hasExtra(Notifications.EXTRA_ACTIVITY_ID))
        // With previews off, the body is the default text and not "a secret".
        assertEquals(app.getString(R.string.wnotifications_newmessagedefault_label), message.text)
        @Suppress("DEPRECATION") assertNull(message.sound)
    }

    @Test
    fun ownImageUploadIsNotifiedWhileOwnTextIsNot() {
        val me = Accounts.signedUp("Bear").id
        homeSynced()
        val notifications = Kodein.global.instance<Notifications>()
        // Both messages are the person's own. The text is expected to post nothing and the image
        // upload to post one notification.
        notifications.newChatMessage(WMessage("m1", "room1", me, WMessageStatus.SENT, WMessageContent.Text("hi"), Date()))
        notifications.newChatMessage(WMessage("m2", "room1", me, WMessageStatus.SENT,
            WMessageContent.Image("i1", null, null, 10, 10), Date()))

        host.until { posted.isNotEmpty() }
        // Waits a little longer, so a late notification for the text would show up before the
        // single() check.
        host.settle(300)
        assertEquals(app.getString(R.string.wnotifications_imageuploaded_label), posted.single().text)
        // Hiding the room's notifications removes the upload notification at once.
        notifications.hideRoomNotifications("room1")
        assertTrue(posted.isEmpty())
    }

    @Test
    fun aNewPushTokenIsStoredAndSentAndAFailureIsOnlyLogged() {
        // Builds and creates the service through Robolectric, so its onCreate has run before
        // onNewToken is called.
        val service = Robolectric.buildService(FirebaseNotificationsService::class.java).create().get()
        val preferences = Kodein.global.instance<RxPreferences>()
        // Without a session the server refuses the token: the service logs it and goes on.
        service.onNewToken("token-without-session")

        Accounts.signedUp("Bear")
        service.onNewToken("token-1")
        // With a session, the new token is saved in preferences.
        assertEquals("token-1", preferences.pushNotificationsToken.get().toBlocking().value())

        // Firebase answers on the main thread, as a device's would.
        var done = false
        Kodein.global.instance<com.velvaza.wbear.app.network.PushNotifications>().unsubscribe().subscribe { done = true }
        // Waits while AppHost runs the main thread, which is where the unsubscribe answer arrives.
        host.until { done }
        // Unsubscribing also clears the stored token.
        assertNull(preferences.pushNotificationsToken.get().toBlocking().value())
    }
}
