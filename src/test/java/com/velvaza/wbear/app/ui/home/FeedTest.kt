/*
 * Drives the home feeds, the media page, the video player, the report form and the block action,
 * again on a shared replacement server. Each test has the other person set up through someoneElse
 * before the person signs up and opens the Worldwide feed. The test then acts on that person's row
 * found with host.row. Popup choices go through menu, which picks an item through the shadow of
 * the latest PopupMenu. Names take a per-instance suffix because posts from earlier tests stay on
 * the server.
 */
package com.velvaza.wbear.app.ui.home

import android.widget.PopupMenu
import androidx.viewpager.widget.ViewPager
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import androidx.media3.ui.PlayerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ui.home.premium.PremiumFragment
import com.velvaza.wbear.app.widget.WBottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPopupMenu

/** J15 the feeds, J16 the carousel, J17 the media page, J18 the video player, J19 the report. */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedTest {
    companion object {
        /**
         * Starts the server once before the class; its data stays for every later test.
         */
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    // The server outlives the test: names of this test's people that the feeds of earlier tests don't hold.
    private val me = "Bear${System.nanoTime() % 100000}"
    /**
     * The suffix is nanoTime modulo 100000; for example a nanoTime of 123456789 gives
     * "Grizzly56789".
     */
    private val other = "Grizzly${System.nanoTime() % 100000}"

    /** The person picks [item] in the popup menu that is showing. */
    private fun menu(item: Int) {
        // The latest popup shown; the item must be visible before its click listener is called
        // directly through the shadow.
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(popup.menu.findItem(item).isVisible)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        host.settle(300)
    }

    @Test
    fun likeInTheOneColumnWorldwideFeed() {
        someoneElse(other)
        Accounts.signedUp(me)
        host.launchTo(HomeActivity::class.java)
        host.tapText("Worldwide")
        repeat(3) { host.tap("appBarStartButton") }
        host.sees("Be the first to like")
        // Likes the other person's post in their row and expects the count to read "1 like".
        host.row(other, "likeIcon").performClick()
        host.sees("1 like")
    }

    @Test
    fun reportAPictureFromTheFeed() {
        someoneElse(other)
        Accounts.signedUp(me)
        host.launchTo(HomeActivity::class.java)
        host.tapText("Worldwide")
        host.row(other, "overflowButton").performClick()
        // Someone else's post offers only Block and Report.
        val items = ShadowPopupMenu.getLatestPopupMenu().menu.let { m -> (0 until m.size()).map { m.getItem(it) } }
        // Hidden items are dropped first, so only Block then Report, in that order, may be
        // visible.
        assertEquals(listOf(R.id.action_block, R.id.action_report), items.filter { it.isVisible }.map { it.itemId })
        menu(R.id.action_report)
        host.sees("Send report")
        host.type("reasonInput", "   ")
        // A reason made only of spaces keeps the send button disabled.
        assertFalse(host.find("sendReportButton").isEnabled)
        host.type("reasonInput", "Not a bear")
        host.tap("sendReportButton")
        host.sees("Report sent")
    }

    @Test
    fun commentOnAPictureAndDeleteTheComment() {
        someoneElse(other)
        Accounts.signedUp(me)
        host.launchTo(HomeActivity::class.java)
        host.tapText("Worldwide")
        // A tap on the post's image opens its media page, which starts at "0 likes".
        host.row(other, "profileImage").performClick()
        host.sees("0 likes")
        host.type("sendMessageInput", "Nice fur")
        host.tap("sendMessageButton")
        host.sees("Nice fur")
        // Deletes the comment through the comment's own actions menu; the test waits until its
        // text is gone.
        host.row("Nice fur", "commentActions").performClick()
        menu(R.id.action_delete)
        host.until { "Nice fur" !in host.texts() }
    }

    @Test
    fun swipeThroughSomeonesAlbum() {
        someoneElse(other, pictures = 1)
        Accounts.signedUp(me)
        host.launchTo(HomeActivity::class.java)
        host.tapText("Worldwide")
        host.row(other, "profileImage").performClick()
        host.sees("0 likes")
        val pager = host.find("viewPager") as ViewPager
        // With pictures = 1 the pager holds two pages.
        assertEquals(2, pager.adapter!!.count)
        // Moves to the other page: 1 minus the current index swaps 0 and 1.
        pager.currentItem = 1 - pager.currentItem
        host.settle(300)
        host.tap("appBarTextContainer")
        // The app bar leads to the profile, which counts the two posts.
        host.sees("2 Posts")
    }

    @Test
    fun aVideoFromTheFeedPlaysTheServersStream() {
        uploadVideo(someoneElse(other))
        Accounts.signedUp(me)
        host.launchTo(HomeActivity::class.java)
        host.tapText("Worldwide")
        host.row(other, "profileImage").performClick()
        host.sees("0 likes")
        host.touch("image")
        // Waits until the media page has attached a player to its PlayerView.
        host.until { host.top.findViewById<PlayerView>(R.id.playerView)?.player != null }
        val player = host.top.findViewById<PlayerView>(R.id.playerView)!!.player!!
        // The stream played is the server's URI asking for the video size.
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("?size=video"))
    }

    @Test
    fun pastTheUnpaidVideoLimitThePlayerOffersPremium() {
        val grizzly = someoneElse(other)
        // Three videos are streamed before launch and a fourth is left for the player to open.
        val watched = List(3) { uploadVideo(grizzly) }
        uploadVideo(grizzly)
        Accounts.signedUp(me)
        // Fetches each of the three streams through the app's use case as the signed-up person.
        watched.forEach { Kodein.global.instance<VideoManagementUseCase>().getVideoStream(it).toBlocking().value() }
        host.launchTo(HomeActivity::class.java)
        host.tapText("Worldwide")
        host.row(other, "profileImage").performClick()
        host.sees("0 likes")
        host.touch("image")
        // Opening the fourth video shows the limit message instead of playing.
        host.sees("You reached the video limit")
        host.tapText("See more")
        // See more switches the home navigation to PremiumFragment.
        host.until { (host.top as HomeActivity).fragNav.currentFrag is PremiumFragment }
    }

    @Test
    fun blockingFromTheFeedHidesTheirPictures() {
        someoneElse(other)
        Accounts.signedUp(me)
        host.launchTo(HomeActivity::class.java)
        host.tapText("Worldwide")
        host.row(other, "overflowButton").performClick()
        menu(R.id.action_block)
        // After blocking, the other person's name leaves the feed.
        host.until { other !in host.texts() }
    }

    @Test
    fun anEmptyFeedLeadsToAroundMe() {
        Accounts.signedUp(me)
        host.launchTo(HomeActivity::class.java)
        // The new person's Private feed is empty and offers a way to Around me.
        host.tapText("Private")
        host.tapText("Go to Around me")
        // The button selects the Around me tab in the bottom bar.
        host.until { (host.find("bottomBar") as WBottomBar).selectedTab == HomeActivity.TAB_AROUND_ME }
    }
}
