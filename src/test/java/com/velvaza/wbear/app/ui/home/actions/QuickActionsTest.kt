/*
 * Walks a person through the quick-actions tab and the screens it opens: log-out, settings,
 * notification switches, blocked profiles, private-viewer requests, invitations and events. Each
 * test reaches its screen from the app's start through openMenu or openEvents and changes
 * something by tapping named views. It then reopens or inspects the screen to see whether the app,
 * the server or both kept the change. Setup that needs another person, such as a block or an album
 * request, goes through the app's own use cases while that person is signed in, followed by a
 * log-out. Intents the app sends outside are read from host.outside.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Checkable
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.network.chat.MediaUrlProvider
import com.velvaza.wbear.app.network.chat.WImageSize
import com.facebook.drawee.backends.pipeline.Fresco
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.host.JavaMemoryImages
import com.velvaza.wbear.app.ui.home.HomeActivity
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

/**
 * The quick-actions tab of home and the screens it opens (J26, J27, J29-J33), each reached from the app's start as a
 * person does, against the replacement server.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [JavaMemoryImages::class])
class QuickActionsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    @Test
    fun menuShowsMyNameAndLogOutAfterConfirmingOpensOnboarding() {
        // Grizzly is the name signed up here, so seeing it proves the menu shows the session's own
        // name.
        host.openMenu("Grizzly")
        host.sees("Grizzly")
        val avatar = Uri.parse(MediaUrlProvider.image(Kodein.global.instance<RxPreferences>().avatarId.source.get()!!, WImageSize.THUMBNAIL))
        // Waits until the avatar is in memory, so its absence after log-out means the cache was
        // emptied and not that it never loaded.
        host.until { Fresco.getImagePipeline().isInBitmapMemoryCache(avatar) }
        host.tapText("Log out")
        host.sees("Log out now?")
        host.tap("positiveButton")
        host.on(OnboardingActivity::class.java)
        // The images in memory went with the session.
        assertFalse(Fresco.getImagePipeline().isInBitmapMemoryCache(avatar))
    }

    @Test
    fun settingsChangedAreShownWhenSettingsOpenAgain() {
        host.openMenu()
        host.tapText("Settings")
        host.sees("2 per row")
        // The units label is read before the tap so that it can be compared after the screen
        // reopens.
        val units = host.text("measureSystemButton")
        // The plus button of the feed span preference moves the shown value from 2 per row to 3.
        host.find("feedSpanPreference").findViewById<View>(R.id.integerPreference_plusButton).performClick()
        host.tap("measureSystemButton")
        host.tap("safeModeSwitch")
        host.sees("3 per row")
        // Leaving and reopening settings makes the screen read its values back instead of showing
        // the ones it was holding.
        host.back()
        host.tapText("Settings")
        host.sees("3 per row")
        assertNotEquals(units, host.text("measureSystemButton"))
        host.until { (host.find("safeModeSwitch") as Checkable).isChecked }
    }

    @Test
    fun eachSpanSliderKeepsItsNameBesideItsValue() {
        host.openMenu()
        host.tapText("Settings")
        host.sees("2 per row")
        // Each slider's label must be on screen along with the shown value.
        host.sees("Feed columns")
        host.sees("Gallery columns")
    }

    @Test
    fun notificationSwitchTurnedOffStaysOffWhenTheScreenOpensAgain() {
        host.openMenu()
        host.tapText("Settings")
        host.tap("notificationSettingsButton")
        // Waits for the switch to be enabled and on, so the tap below turns it off from its loaded
        // state.
        host.until { host.find("followsEnabledSwitch").isEnabled && (host.find("followsEnabledSwitch") as Checkable).isChecked }
        host.tap("followsEnabledSwitch")
        // The sound switch is disabled at once by the tap, before any server answer.
        assertFalse(host.find("followsSoundsEnabledSwitch").isEnabled)
        // Stored once the server has taken it.
        host.until { Kodein.global.instance<RxPreferences>().notificationSettings.source.get()?.follows?.enabled == false }
        host.back()
        host.tap("notificationSettingsButton")
        // After reopening, the switch is waited on until enabled, and then it must still be off.
        host.until { host.find("followsEnabledSwitch").isEnabled }
        assertFalse((host.find("followsEnabledSwitch") as Checkable).isChecked)
        // Its sound, never touched, is on again with it.
        host.tap("followsEnabledSwitch")
        // The sound value itself was never changed, so it shows checked again once follows is back
        // on.
        assertTrue((host.find("followsSoundsEnabledSwitch") as Checkable).isChecked)
    }

    @Test
    fun unblockingAProfileTakesItOffTheBlockedList() {
        // Cub signs up first and then logs out, so Bear becomes the session that blocks Cub.
        val other = Accounts.signedUp("Cub")
        host.logOut()
        Accounts.signedUp("Bear")
        // The block is made through the use case and not the screen, so the list starts with
        // exactly that profile.
        host.done(Kodein.global.instance<ProfileManagementUseCase>().blockProfile(other.id))
        host.openMenu("")
        host.tapText("Settings")
        host.tap("blockedProfilesButton")
        host.sees("Cub")
        host.tap("actionButton")
        // Cub leaving the shown texts is the list reacting to the unblock.
        host.until { "Cub" !in host.texts() }
        host.back()
        host.tap("blockedProfilesButton")
        // Reopening shows the empty label, so the unblock was kept and not only removed from the
        // screen.
        host.sees(host.top.getString(R.string.blockedprofileslistviewcontroller_emptylabeltext_empty))
    }

    @Test
    fun grantingARequestMovesTheViewerToTheGrantedTab() {
        val email = "owner${System.nanoTime()}@example.com"
        val me = Accounts.signedUp("Bear", email)
        host.logOut()
        Accounts.signedUp("Cub")
        // Cub asks for the first of Bear's albums whose isPublic is false, as the signed-in
        // session.
        host.done(Kodein.global.instance<ProfileManagementUseCase>().requestAlbumAccess(me.albums.first { !it.isPublic }.id))
        host.logOut()
        host.logIn(email, me)
        host.openMenu("")
        host.tapText("Private viewers")
        host.sees("Cub")
        host.tap("grantButton")
        // Once granted, the request leaves the pending list.
        host.until { (host.find("requestList") as RecyclerView).adapter!!.itemCount == 0 }
        host.tapText(host.top.getString(R.string.profilelisttableviewcontroller_authorizeduserlisttitle))
        // Finding a revoke button on the granted tab is the check that Cub moved there.
        host.find("revokeButton")
    }

    @Test
    fun invitingFriendsSharesTheAvatarImage() {
        host.openMenu()
        host.tapText("Invite friends")
        host.type("messageInput", "Join me")
        host.tap("inviteButton")
        // The share goes out wrapped in a chooser, and the intent being shared is the chooser's
        // EXTRA_INTENT.
        host.until { host.outside.any { it.action == Intent.ACTION_CHOOSER } }
        val share = host.outside.first { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share carries a JPEG stream, with the typed message at the start of its text.
        assertEquals("image/jpeg", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Join me"))
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun attendingAnEventAndItsPartyCountsMeIn() {
        storeEvent()
        host.openEvents()
        host.tapText("Bear week")
        host.sees("A week of bears")
        // A freshly stored event starts with no attendants.
        assertEquals("0", host.text("attendantsText"))
        host.tap("attendButton")
        host.until { host.text("attendantsText") == "1" }
        // After attending, one notable attendant is listed.
        assertEquals(1, (host.find("notableAttendantsRecyclerView") as RecyclerView).adapter!!.itemCount)
        host.tap("websiteButton")
        // The website opens in the app's own web view, and the check is on the last URL it loaded.
        host.until { shadowOf(host.find("webView") as WebView).lastLoadedUrl == "https://example.com/bearweek" }
        host.back()
        host.tapText(host.top.getString(R.string.detailedeventviewcontroller_eventstabtitle_label))
        host.sees("Opening night")
        host.tap("partyAttendButton")
        // The party's attend is waited on until the button's alpha reaches 1.
        host.until { host.find("partyAttendButton").alpha == 1f }
        host.back()
        // Back on the event page, its attendant count is still 1.
        host.until { host.text("attendantsText") == "1" }
    }

    @Test
    fun anEventInAZoneOfItsOwnShowsInTheListAndHeadsItsPartyWithThePartysOwnDay() {
        // A year after the other tests' events, so that it comes after them in their lists.
        storeEvent("Oslo week", "Europe/Oslo", 2031)
        host.openEvents()
        host.tapText("Oslo week")
        host.tapText(host.top.getString(R.string.detailedeventviewcontroller_eventstabtitle_label))
        // The party starts at 22:00 on Sunday in Oslo (20:00 UTC, the device's zone here).
        host.sees("Sunday, June 1")
    }
}
