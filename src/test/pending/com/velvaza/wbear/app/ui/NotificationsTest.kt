package com.velvaza.wbear.app.ui

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.network.FirebaseNotificationsService
import com.velvaza.wbear.app.network.chat.WMessage
import com.velvaza.wbear.app.network.chat.WMessageContent
import com.velvaza.wbear.app.network.chat.WMessageStatus
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.onboarding.signup.CreateProfileUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * J38 through the app (AndroidApplication's real modules, the backend replacement): chat notifications of the active
 * profile, the tap that opens home on the room, hiding a room's notifications, and the push token service.
 * PENDING: it waits for the start (AndroidApplication, HomeActivity, SocketIoNetworkClient) to compile; not yet run.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    @After fun clearContainer() = Kodein.global.clear()

    private val app get() = RuntimeEnvironment.getApplication()
    private val posted get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun signIn(): String {
        Kodein.global.instance<SignUpUseCase>().signUp("n${System.nanoTime()}@example.com", "secret12", "secret12").await()
        return Kodein.global.instance<CreateProfileUseCase>().createProfile("Bear").toBlocking().value().id
    }

    private fun idle() {
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun ownImageUploadIsNotifiedAndOpensItsRoomWhileOwnTextIsNot() {
        val me = signIn()
        val notifications = Kodein.global.instance<Notifications>()
        notifications.newChatMessage(WMessage("m1", "room1", me, WMessageStatus.SENT, WMessageContent.Text("hi"), Date()))
        notifications.newChatMessage(WMessage("m2", "room1", me, WMessageStatus.SENT,
                WMessageContent.Image("i1", null, null, 10, 10), Date()))
        idle()

        val notification = posted.single()
        assertEquals(app.getString(R.string.wnotifications_imageuploaded_label),
                notification.extras.getCharSequence("android.text").toString())
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, tap.component!!.className)
        assertEquals("room1", tap.getStringExtra(Notifications.EXTRA_ROOM_ID))

        notifications.hideRoomNotifications("room1")
        assertTrue(posted.isEmpty())
    }

    @Test
    fun newPushTokenIsStoredAndSentAndAFailureIsOnlyLogged() {
        val service = Robolectric.buildService(FirebaseNotificationsService::class.java).create().get()
        val preferences = Kodein.global.instance<RxPreferences>()

        // Without a session the server refuses the token: the service logs it and goes on.
        service.onNewToken("token-without-session")

        signIn()
        service.onNewToken("token-1")
        assertEquals("token-1", preferences.pushNotificationsToken.get().toBlocking().value())

        Kodein.global.instance<com.velvaza.wbear.app.network.PushNotifications>().unsubscribe().await()
        assertNull(preferences.pushNotificationsToken.get().toBlocking().value())
    }
}
