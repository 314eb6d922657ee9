package com.velvaza.wbear.app.ui.home.actions

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.host.JavaMemoryImages
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.onboarding.LoginUseCase
import com.velvaza.wbear.app.ui.onboarding.OnboardingActivity
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import rx.Completable
import java.net.HttpURLConnection
import java.net.URL

/**
 * The quick-actions tab of home and the screens it opens (J26, J27, J29-J33), each reached from the app's start as a
 * person does, against the replacement server.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [JavaMemoryImages::class])
class QuickActionsTest {
    companion object {
        private lateinit var endpoint: String
        @JvmStatic @BeforeClass fun server() { endpoint = ReplacementServer.start() }
    }

    private val host = AppHost()

    private fun openMenu(name: String = "Bear") {
        if (name.isNotEmpty()) Accounts.signedUp(name)
        host.launchTo(HomeActivity::class.java)
        (host.find("bottomBar") as ViewGroup).getChildAt(3).performClick()
        host.sees("Your profile")
    }

    /** Runs one of the app's use cases to its end, with the main looper running. */
    private fun Completable.done() {
        var finished = false
        var failure: Throwable? = null
        subscribe({ finished = true }, { failure = it })
        host.until { failure?.let { throw it }; finished }
    }

    /** The person on this device logs out, so that someone else can sign up on it (the app's own log-out). */
    private fun logOut() = Kodein.global.instance<LogOutUseCase>().logOut().done()

    private fun logIn(email: String, profile: WProfile) {
        val login = Kodein.global.instance<LoginUseCase>()
        login.login(email, Accounts.PASSWORD).toCompletable().andThen(login.setActiveProfile(profile.id)).done()
    }

    private fun text(name: String) = (host.find(name) as TextView).text.toString()

    @Test
    fun logOutAfterConfirmingOpensOnboarding() {
        openMenu()
        host.tapText("Log out")
        host.sees("Log out now?")
        host.tap("positiveButton")
        host.on(OnboardingActivity::class.java)
    }

    @Test
    fun settingsChangedAreShownWhenSettingsOpenAgain() {
        openMenu()
        host.tapText("Settings")
        host.sees("2 per row")
        val units = text("measureSystemButton")
        host.find("feedSpanPreference").findViewById<View>(R.id.integerPreference_plusButton).performClick()
        host.tap("measureSystemButton")
        host.tap("safeModeSwitch")
        host.sees("3 per row")
        host.back()
        host.tapText("Settings")
        host.sees("3 per row")
        assertNotEquals(units, text("measureSystemButton"))
        host.until { (host.find("safeModeSwitch") as Checkable).isChecked }
    }

    @Test
    fun notificationSwitchTurnedOffStaysOffWhenTheScreenOpensAgain() {
        openMenu()
        host.tapText("Settings")
        host.tap("notificationSettingsButton")
        host.until { host.find("followsEnabledSwitch").isEnabled && (host.find("followsEnabledSwitch") as Checkable).isChecked }
        host.tap("followsEnabledSwitch")
        assertFalse(host.find("followsSoundsEnabledSwitch").isEnabled)
        host.settle(500)
        host.back()
        host.tap("notificationSettingsButton")
        host.until { host.find("followsEnabledSwitch").isEnabled }
        assertFalse((host.find("followsEnabledSwitch") as Checkable).isChecked)
    }

    @Test
    fun unblockingAProfileTakesItOffTheBlockedList() {
        val other = Accounts.signedUp("Cub")
        logOut()
        Accounts.signedUp("Bear")
        Kodein.global.instance<ProfileManagementUseCase>().blockProfile(other.id).done()
        openMenu("")
        host.tapText("Settings")
        host.tap("blockedProfilesButton")
        host.sees("Cub")
        host.tap("actionButton")
        host.until { "Cub" !in host.texts() }
        host.back()
        host.tap("blockedProfilesButton")
        host.sees(host.top.getString(R.string.blockedprofileslistviewcontroller_emptylabeltext_empty))
    }

    @Test
    fun grantingARequestMovesTheViewerToTheGrantedTab() {
        val email = "owner${System.nanoTime()}@example.com"
        val me = Accounts.signedUp("Bear", email)
        logOut()
        Accounts.signedUp("Cub")
        Kodein.global.instance<ProfileManagementUseCase>().requestAlbumAccess(me.albums.first { !it.isPublic }.id).done()
        logOut()
        logIn(email, me)
        openMenu("")
        host.tapText("Private viewers")
        host.sees("Cub")
        host.tap("grantButton")
        host.until { (host.find("requestList") as RecyclerView).adapter!!.itemCount == 0 }
        host.tapText(host.top.getString(R.string.profilelisttableviewcontroller_authorizeduserlisttitle))
        host.find("revokeButton")
    }

    @Test
    fun invitingFriendsSharesTheAvatarImage() {
        openMenu()
        host.tapText("Invite friends")
        host.type("messageInput", "Join me")
        host.tap("inviteButton")
        host.until { host.outside.any { it.action == Intent.ACTION_CHOOSER } }
        val share = host.outside.first { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Join me"))
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun attendingAnEventAndItsPartyCountsMeIn() {
        post("/test/events", """{"cover":"none","summary":"Bear week","description":"A week of bears","tag":"Festival",
            "start":"2030-06-01T10:00:00.000Z","end":"2030-06-08T10:00:00.000Z","timezone":"UTC","city":"Bergen",
            "url":"https://example.com/bearweek","parties":[{"name":"Opening night","start":"2030-06-01T20:00:00.000Z",
            "venue":"Hall","address":"Main street 1"}]}""")
        openMenu()
        host.tapText("Events")
        // The list asks where the person is; without it, events come in the server's order.
        host.until { shadowOf(host.top).lastRequestedPermission?.requestedPermissions.orEmpty().any { "LOCATION" in it } }
        host.answerPermission(allow = false)
        host.tapText("Bear week")
        host.sees("A week of bears")
        assertEquals("0", text("attendantsText"))
        host.tap("attendButton")
        host.until { text("attendantsText") == "1" }
        host.tapText(host.top.getString(R.string.detailedeventviewcontroller_eventstabtitle_label))
        host.sees("Opening night")
        host.tap("partyAttendButton")
        host.until { host.find("partyAttendButton").alpha == 1f }
        host.back()
        host.until { text("attendantsText") == "1" }
    }

    private fun post(path: String, json: String) {
        val connection = URL(endpoint + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        assertEquals(200, connection.responseCode)
    }
}
