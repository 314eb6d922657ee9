/*
 * Drives the home activity end to end against the replacement server. Each test first makes its
 * people through the account steps, then starts home with the stored session and reads and taps
 * views through one AppHost. Server-side state such as follows, popups and uploads is set up
 * before home launches, or posted while it runs. Checks wait on shown text rather than fixed
 * delays. The server starts once for the class, and names carry a nano-clock suffix so that people
 * left on it by earlier tests don't match.
 */
package com.velvaza.wbear.app.ui.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import org.robolectric.annotation.GraphicsMode

/** J11 the home shell, J12 its background work, J13 the camera button's upload, J14 the activity bar and timeline. */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    companion object {
        /**
         * Runs once before any test instance exists, so the accounts every test creates have a
         * server to reach.
         */
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    // The server outlives the test: names of this test's people that the feeds of earlier tests don't hold.
    private val me = "Bear${System.nanoTime() % 100000}"
    /**
     * The nano clock modulo 100000 keeps names short; for example, a reading of 123456789 gives
     * Grizzly56789.
     */
    private val other = "Grizzly${System.nanoTime() % 100000}"

    @Test
    fun eachTabKeepsItsOwnStack() {
        // someoneElse drops the app's connection after making the other person, so the sign-up on
        // the next line becomes the session home starts with.
        someoneElse(other)
        Accounts.signedUp(me)
        host.launchTo(HomeActivity::class.java)
        host.tapText("Worldwide")
        // Opening the other's profile from inside the feed tab pushes it onto that tab's stack,
        // and "0 likes" marks that profile page.
        host.row(other, "profileImage").performClick()
        host.sees("0 likes")
        host.tab(HomeActivity.TAB_CHAT)
        host.sees("No chats yet")
        host.tab(HomeActivity.TAB_QUICK_ACTIONS)
        host.sees("Your profile")
        host.tab(HomeActivity.TAB_FEED)
        host.sees("0 likes")
        // The feed shows the pushed profile rather than its root list, which shows the stack was
        // kept while the other tabs were on screen.
        assertFalse("Worldwide" in host.texts())
        // Back pops within the feed tab's own stack, returning to the Worldwide list.
        host.back()
        host.sees("Worldwide")
    }

    @Test
    fun popupButtonOpensTheProfileOfItsLink() {
        val grizzly = someoneElse(other)
        val bear = Accounts.signedUp(me)
        host.launchTo(HomeActivity::class.java)
        host.sees("Worldwide")
        // Posted only once Worldwide is shown, so home is already on screen when the server takes
        // the popup; the link's last segment is grizzly's id.
        ReplacementServer.post("/test/popup", """{"profileId": "${bear.id}", "actionTitle": "Meet Grizzly",
            "actionURL": "https://deeplink.example/profile/${grizzly.id}", "media": [{"url": "https://example.com/a.jpg"}]}""")
        host.sees("Meet Grizzly")
        host.tap("actionButton")
        host.sees("1 Posts")
    }

    @Test
    fun someonesFollowIsInTheActivityBarAndTheTimeline() {
        val email = "bear${System.nanoTime()}@example.com"
        val bear = someoneElse(me, email = email)
        val grizzly = Accounts.signedUp(other)
        // Grizzly is the signed-up session at this point, so the follow goes from Grizzly to bear.
        host.run(Kodein.global.instance<ProfileManagementUseCase>().followProfile(bear.id))
        // signIn drops Grizzly's connection and makes bear the active profile, so home opens as
        // the one who was followed.
        signIn(email, bear.id)
        host.launchTo(HomeActivity::class.java)
        host.until { (host.find("activityList") as ViewGroup).childCount == 2 } // the follow's row, then "See more"
        host.tapText("See more")
        host.sees(other)
        host.sees("started following you")
    }

    @Test
    fun pictureFromTheGalleryGoesIntoThePublicAlbum() {
        Accounts.signedUp(me)
        host.launchTo(HomeActivity::class.java)
        host.tap("cameraFab")
        host.tapText("Gallery")
        // The gallery pick leaves the app as an outside intent, and answering the latest one
        // returns the noisy file's URI as the picked result.
        host.answer(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(noisyPicture())))
        host.on(PhotoEditorActivity::class.java)
        // The editor's button1 is tapped once the editor is on top, and the album choice comes
        // next.
        host.tap("button1")
        host.tapText("Public album")
        host.until(60_000) { host.texts().any { "Upload done" in it } } // an upload can take a while on a busy machine
        host.tapText("Open")
        host.sees("0 likes")
    }

    @Test
    fun notificationOfAFollowOpensTheFollowersProfile() {
        val email = "bear${System.nanoTime()}@example.com"
        val bear = someoneElse(me, email = email)
        Accounts.signedUp(other)
        host.run(Kodein.global.instance<ProfileManagementUseCase>().followProfile(bear.id))
        signIn(email, bear.id)
        host.launchTo(HomeActivity::class.java)
        host.sees("See more")
        // single() throws unless the local activity store holds exactly one entry, the follow made
        // above.
        val follow = Kodein.global.instance<GetActivityUseCase>().local().toBlocking().value().single()
        // Starting home again with EXTRA_ACTIVITY_ID takes the path of opening the follow's
        // notification.
        host.start(Intent(host.top, HomeActivity::class.java).putExtra("EXTRA_ACTIVITY_ID", follow.id))
        host.sees("Last online")
        host.sees(other)
    }
}
