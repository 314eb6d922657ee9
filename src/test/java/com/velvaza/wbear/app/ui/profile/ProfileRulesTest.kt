/*
 * Checks the rules the profile screens keep, through AppHost, against a replacement server started
 * once for the class. It reuses ProfileJobsTest's helpers: miaFollowsOtto and done set up
 * accounts, follows and blocks before launch, and quickActions opens the tab. openOtto goes from
 * Following to Otto's profile and waits for his follow button. Each test then taps, picks a date
 * or types, and checks the messages, the button states or the order of the shown names. Several
 * tests settle for a fixed time before asserting that something did not happen.
 */
package com.velvaza.wbear.app.ui.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.onboarding.LoginUseCase
import com.velvaza.wbear.app.ui.profile.ProfileJobsTest.Companion.done
import com.velvaza.wbear.app.ui.profile.ProfileJobsTest.Companion.miaFollowsOtto
import com.velvaza.wbear.app.ui.profile.ProfileJobsTest.Companion.quickActions
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar
import kotlin.random.Random
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity

/**
 * The rules the profile jobs rest on, from the app's start: an unpaid person's favourites and search ask for VIP, a
 * private album is requested and the request cancelled, blocking leaves the profile, report and the carousel open from
 * it, the own profile adds a picture from the gallery, a list is sorted by date then by name, a list that can't load
 * offers its retry, a birth date under 18 is dropped, a taken e-mail gives the conflict message, and passwords that
 * differ send nothing.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    /**
     * runCatching turns find's failure into false, so this answers whether a view with that id
     * exists now.
     */
    private fun shown(name: String) = runCatching { host.find(name) }.isSuccess

    private fun openOtto(): WProfile {
        val otto = host.miaFollowsOtto()
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Following")
        host.sees("Otto")
        host.tapText("Otto")
        // The follow button is the sign that Otto's profile is open.
        host.until { shown("followButton") }
        return otto
    }

    @Test
    fun favouriteOfAnUnpaidPersonAsksForVip() {
        openOtto()
        host.tap("favoritesButton")
        host.sees("Become VIP to add more favourites")
        // The button is not left activated once favouriting is refused.
        assertFalse(host.find("favoritesButton").isActivated)
    }

    @Test
    fun privateAlbumIsRequestedThenCancelled() {
        openOtto()
        host.tapText("Private")
        host.sees("You have no access")
        host.tap("requestAccessButton")
        host.sees("Otto has received your request")
        // A second tap on the same button cancels the request, which brings back Request access.
        host.tap("requestAccessButton")
        host.sees("Request access")
    }

    @Test
    fun followersListThatCantLoadOffersItsRetry() {
        val otto = openOtto()
        // The count is read first, so the block below comes after the profile has loaded.
        host.sees("1 Followers")
        // Mia blocks Otto from another device, so the server answers 404 for his followers.
        host.done(Kodein.global.instance<NetworkClient>().blockUser(Kodein.global.instance<ModelParser>().profileRequest(otto.id)))
        host.tap("followersButton")
        host.sees("Retry")
    }

    @Test
    fun blockFromTheMenuLeavesTheProfile() {
        openOtto()
        // The activity shadow runs the menu item without opening the menu.
        shadowOf(host.top).clickMenuItem(R.id.action_block)
        host.sees("Profile blocked")
        host.until { !shown("followButton") }
        // The follow button gone and By date shown mean the screen is back on the sorted list.
        host.sees("By date")
    }

    @Test
    fun reportFromTheMenuOpensTheReport() {
        openOtto()
        shadowOf(host.top).clickMenuItem(R.id.action_report)
        host.until { !shown("followButton") }
        host.sees("Report")
    }

    @Test
    fun ownGalleryTileOpensTheCarousel() {
        Accounts.signedUp("Mia")
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Your profile")
        host.tapText("Public")
        // The add-media tile comes first on the own profile, then the avatar's picture.
        host.until { (host.find("publicGallery") as ViewGroup).childCount == 2 }
        (host.find("publicGallery") as ViewGroup).getChildAt(1).performClick()
        // The carousel replaces the gallery grid.
        host.until { !shown("publicGallery") && shown("viewPager") }
        host.sees("Mia")
    }

    @Test
    fun ownProfileAddsAPictureFromTheGallery() {
        Accounts.signedUp("Mia")
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Your profile")
        host.tapText("Public")
        host.until { (host.find("publicGallery") as ViewGroup).childCount == 2 }
        (host.find("publicGallery") as ViewGroup).getChildAt(0).performClick()
        host.settle(200)
        host.tapText("Gallery")
        // A noisy picture, over the picker's 100 KB floor.
        val random = Random(1)
        val bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(IntArray(1200 * 900) { random.nextInt() or (0xff shl 24) }, 0, 1200, 0, 0, 1200, 900)
        val picture = File.createTempFile("picked", ".jpg", host.top.cacheDir)
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // The latest outside intent is answered as if the gallery had picked the file.
        host.answer(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        host.on(PhotoEditorActivity::class.java)
        host.tap("button1")
        host.on(HomeActivity::class.java)
        // The profile goes from its one post to two.
        host.sees("2 Posts")
    }

    @Test
    fun followingSortedByNameAfterByDate() {
        val anna = Accounts.signedUp("Anna")
        host.done(Kodein.global.instance<LogOutUseCase>().logOut())
        val zed = Accounts.signedUp("Zed")
        host.done(Kodein.global.instance<LogOutUseCase>().logOut())
        Accounts.signedUp("Mia")
        // Anna is followed before Zed, so in date order Zed, the newer, comes first.
        host.done(Kodein.global.instance<ProfileManagementUseCase>().followProfile(anna.id))
        host.done(Kodein.global.instance<ProfileManagementUseCase>().followProfile(zed.id))
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Following")
        host.until { host.texts().containsAll(listOf("Anna", "Zed")) }
        assertTrue(host.texts().indexOf("Zed") < host.texts().indexOf("Anna"))
        host.tapText("By name")
        // If Anna is missing, indexOf gives -1 and fails the range test; if Zed is missing, the
        // range 0 until -1 is empty: both names must show, with Anna first.
        host.until { host.texts().let { it.indexOf("Anna") in 0 until it.indexOf("Zed") } }
    }

    @Test
    fun searchOfAnUnpaidPersonShowsVipOnly() {
        Accounts.signedUp("Mia")
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Search profiles")
        (host.find("searchInput") as EditText).apply { setText("Otto") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.sees("Become VIP to see this list")
    }

    @Test
    fun birthDateUnder18IsDropped() {
        Accounts.signedUp("Mia")
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Your profile")
        host.tap("editProfileButton")
        host.until { shown("ageButton") }
        // Each pick goes back the given years and one more day, so the age is exact, and is
        // confirmed with the dialog's positive button.
        fun pick(yearsAgo: Int) {
            host.tap("ageButton")
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            val date = Calendar.getInstance().apply { add(Calendar.YEAR, -yearsAgo); add(Calendar.DAY_OF_MONTH, -1) }
            picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle(200)
        }
        pick(17)
        // After a 17-year pick, neither a save button nor an age shows: the date was dropped.
        assertFalse(shown("updateAgeButton"))
        assertFalse(host.texts().any { "years old" in it })
        pick(30)
        host.sees("30 years old")
        host.tap("updateAgeButton")
        host.sees("Profile saved")
    }

    @Test
    fun takenEmailGivesTheConflictMessage() {
        val taken = "otto${System.nanoTime()}@example.com"
        Accounts.signedUp("Otto", taken)
        host.done(Kodein.global.instance<LogOutUseCase>().logOut())
        Accounts.signedUp("Mia")
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Settings")
        host.tap("emailPasswordButton")
        host.type("emailInput", taken)
        host.tap("updateEmailButton")
        host.sees("This email is already in use")
    }

    @Test
    fun differentPasswordsSendNothing() {
        val email = "mia${System.nanoTime()}@example.com"
        Accounts.signedUp("Mia", email)
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Settings")
        host.tap("emailPasswordButton")
        // The first tap opens the change-password screen; the second, below, submits it.
        host.tap("updatePasswordButton")
        host.type("passwordInput", "newsecret1")
        host.type("repeatPasswordInput", "newsecret2")
        host.tap("updatePasswordButton")
        host.settle(1000)
        // After a second of settling, the button is still enabled and no saved message shows.
        assertTrue(host.find("updatePasswordButton").isEnabled)
        assertFalse(host.texts().any { "Profile saved" in it })
        // Log-in with the old password still works, so nothing was changed on the server.
        Kodein.global.instance<LoginUseCase>().login(email, Accounts.PASSWORD).toBlocking().value()
    }
}
