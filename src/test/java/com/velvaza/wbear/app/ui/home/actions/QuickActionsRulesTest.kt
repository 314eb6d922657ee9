/*
 * Drives the quick-actions screens through their confirmations, refusals, cache clearing and
 * badges. Each test starts from an account made through the account steps. Results are checked
 * both on the views and in what the app, its image pipeline, its preferences or the server kept.
 * Views are found by id name or shown text through AppHost, and waits are polled with until. Two
 * private helpers scroll the current recycler list until a row with a given label appears, then
 * find a view inside that row; the badge check is built on them. The replacement server starts
 * once for the class.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.preferences.RatingManager
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.host.JavaMemoryImages
import com.velvaza.wbear.app.network.chat.MediaUrlProvider
import com.velvaza.wbear.app.network.chat.WImageSize
import com.facebook.drawee.backends.pipeline.Fresco
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.home.actions.events.EventListViewModel
import com.velvaza.wbear.app.ui.onboarding.OnboardingActivity
import com.velvaza.wbear.app.ui.profile.ProfileManagementUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The rules and error paths of the quick-actions screens, driven from the app's start against the replacement server. */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [JavaMemoryImages::class])
class QuickActionsRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    @Test
    fun profileIsDeletedOnlyAfterConfirmingAndTheServerForgetsIt() {
        val email = "gone${System.nanoTime()}@example.com"
        val me = Accounts.signedUp("Bear", email)
        // An empty name makes openMenu skip signing up, so the menu opens on the account made just
        // above.
        host.openMenu("")
        host.tapText("Settings")
        host.tapText("Delete profile")
        // Cancelling first and then opening the dialog again checks that nothing is deleted before
        // the confirming Delete.
        host.tapText("Cancel")
        host.tapText("Delete profile")
        host.sees("Delete your profile?")
        host.tapText("Delete")
        host.on(OnboardingActivity::class.java)
        // Logging in as the deleted profile must fail, which shows the server forgot it too and
        // not only the device.
        assertTrue(runCatching { host.logIn(email, me) }.isFailure)
    }

    @Test
    fun clearCacheEmptiesTheImageCaches() {
        // With the default name, openMenu signs up a new Bear, whose avatar the menu then loads.
        host.openMenu()
        // The thumbnail URL is built from the stored avatar id with the same provider the app
        // uses, so the pipeline can be asked about that exact key.
        val avatar = Uri.parse(MediaUrlProvider.image(Kodein.global.instance<RxPreferences>().avatarId.source.get()!!, WImageSize.THUMBNAIL))
        val images = Fresco.getImagePipeline()
        // Both caches must hold the avatar first; otherwise the check after Clear cache could pass
        // without anything having been cleared.
        host.until { images.isInBitmapMemoryCache(avatar) && images.isInDiskCacheSync(avatar) }
        host.tapText("Settings")
        host.tapText("Clear cache")
        host.until { !images.isInBitmapMemoryCache(avatar) && !images.isInDiskCacheSync(avatar) }
    }

    @Test
    fun denyingARequestEmptiesTheRequestsAndClearsTheMenuBadge() {
        val email = "owner${System.nanoTime()}@example.com"
        val me = Accounts.signedUp("Bear", email)
        // Bear logs out so that Cub can sign up on the same device and make the request as the
        // session's own user.
        host.logOut()
        Accounts.signedUp("Cub")
        // Cub asks for the first of Bear's albums whose isPublic is false; first throws if Bear
        // has no such album.
        host.done(Kodein.global.instance<ProfileManagementUseCase>().requestAlbumAccess(me.albums.first { !it.isPublic }.id))
        host.logOut()
        // Bear logs back in so the menu shows the pending request and its badge.
        host.logIn(email, me)
        host.openMenu("")
        // The badge is a view inside the Private viewers row of the menu list, found through the
        // row helper below.
        host.until { badge("Private viewers").isShown }
        host.tapText("Private viewers")
        host.sees("Cub")
        host.tap("denyButton")
        // Waiting for the adapter's count to reach zero shows the denied request left the list
        // data, not only the screen.
        host.until { (host.find("requestList") as RecyclerView).adapter!!.itemCount == 0 }
        host.back()
        // Back on the menu, the badge must be gone, since no request is left.
        host.until { !badge("Private viewers").isShown }
    }

    @Test
    fun attendingFromTheListCountsMeInLeavingFromTheEventCountsMeOutAndTheSortIsKept() {
        storeEvent("Cub camp")
        host.openEvents()
        host.sees("Cub camp")
        // Shadows the private row helper with one bound to the Cub camp label.
        val row = { name: String -> row("Cub camp", name) }
        host.until { (row("attendantsText") as TextView).text == "0" }
        row("attendButton").performClick()
        host.until { (row("attendantsText") as TextView).text == "1" }
        // Leaving from the event's page takes me off its attendants, and the list hears of it.
        host.tapText("Cub camp")
        // The event's own page starts at 1, from the attend made in the list.
        host.until { host.text("attendantsText") == "1" }
        host.tap("attendButton")
        host.until { host.text("attendantsText") == "0" }
        assertEquals(0, (host.find("notableAttendantsRecyclerView") as RecyclerView).adapter!!.itemCount)
        host.back()
        host.until { (row("attendantsText") as TextView).text == "0" }
        // The sort chosen in the menu is kept for the next time.
        shadowOf(host.top).clickMenuItem(R.id.sort_date)
        host.until { Kodein.global.instance<RxPreferences>().eventsSortType.source.get() == EventListViewModel.SortType.DATE }
    }

    @Test
    fun rateButtonStopsTheRatingPromptForGood() {
        Accounts.signedUp()
        // A next time of 1 millisecond lies in the past, so home shows the rating dialog as soon
        // as it starts.
        Kodein.global.instance<SharedPreferences>().edit().putLong("next_time_millis", 1).commit()
        // A device with a browser.
        val store = RuntimeEnvironment.getApplication().getString(R.string.play_store_url)
        // Registering a resolver for the store URL makes the view intent of the positive button
        // resolve on this device.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(store)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        host.launchTo(HomeActivity::class.java)
        host.sees(host.top.getString(R.string.ratedialog_title_alert))
        host.tap("positiveButton")
        // The last intent that left the app carries the store URL.
        assertEquals(store, host.outside.last().dataString)
        assertFalse(Kodein.global.instance<RatingManager>().shouldShowRatingDialog())
    }

    /** The view [name] in the list row that shows [label], scrolled into view. */
    private fun row(label: String, name: String): View {
        val list = host.find("recyclerView") as RecyclerView
        var found: View? = null
        // Each poll looks only at the children laid out now, and a row counts when any TextView
        // inside it shows the label.
        host.until {
            found = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { item -> texts(item).contains(label) }
            // false.also scrolls and still answers false, so until polls again; for example, a
            // list 800 pixels tall moves 400 pixels per try.
            found != null || false.also { list.scrollBy(0, list.height / 2) }
        }
        // until returns only once found is set; the id is looked up by its name in the top
        // activity's resources.
        return found!!.findViewById(host.top.resources.getIdentifier(name, "id", host.top.packageName))
    }

    private fun badge(label: String) = row(label, "badge")

    /**
     * Collects the text of every TextView under view, depth first in child order; views of other
     * kinds add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
