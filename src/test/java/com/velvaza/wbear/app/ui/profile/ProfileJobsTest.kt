/*
 * Runs profile journeys from the quick-actions tab through AppHost, against a replacement server
 * started once for the class. The companion holds AppHost extensions that ProfileRulesTest imports
 * too. miaFollowsOtto signs up Otto, logs out and signs up Mia, who then follows him. done runs a
 * Completable while pumping the main looper, and quickActions opens the tab. Each test sets up
 * accounts, launches to HomeActivity and checks text on screen. Some tests also check the server
 * directly, through a follow count or a log-in with changed credentials.
 */
package com.velvaza.wbear.app.ui.profile

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.onboarding.LoginUseCase
import org.junit.BeforeClass
import rx.Completable
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * J23, J24, J25 and J28 from the app's start: a signed-up person opens the quick-actions tab and goes on to a list
 * of profiles (the followed ones, a paid search), someone else's profile, the own profile and its edition, and the e-mail and password screens.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }

        /** Someone else (Otto), then the person (Mia, the stored session) who follows him. */
        fun AppHost.miaFollowsOtto(email: String = "mia${System.nanoTime()}@example.com"): WProfile {
            // Otto signs up and is logged out first, so the session left stored is Mia's and the
            // follow is made as her.
            val otto = Accounts.signedUp("Otto")
            done(Kodein.global.instance<LogOutUseCase>().logOut())
            Accounts.signedUp("Mia", email)
            done(Kodein.global.instance<ProfileManagementUseCase>().followProfile(otto.id))
            // Otto's profile is returned, so callers have his id for later requests.
            return otto
        }

        /** Runs [work] of the app's that ends on the main thread, running the looper until it has. */
        fun AppHost.done(work: Completable) {
            var ended = false
            // An error is rethrown from its callback, so a failed Completable is not left looking
            // like one still running.
            work.subscribe({ ended = true }, { throw it })
            until { ended }
        }

        fun AppHost.quickActions() {
            (find("bottomBar") as ViewGroup).getChildAt(HomeActivity.TAB_QUICK_ACTIONS).performClick()
            // The short settle gives the tab time to show before its texts are tapped.
            settle(200)
        }
    }

    private val host = AppHost()

    @Test
    fun followingListShowsTheFollowedProfile() {
        host.miaFollowsOtto()
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Following")
        host.sees("Otto")
    }

    @Test
    fun paidSearchFindsTheProfileByName() {
        val email = "mia${System.nanoTime()}@example.com"
        host.miaFollowsOtto(email)
        // The replacement server's test endpoint marks Mia as subscribed, so her search is not
        // answered with the VIP offer.
        ReplacementServer.post("/test/subscription", """{"email":"$email","status":"subscribed"}""")
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Search profiles")
        (host.find("searchInput") as EditText).apply { setText("ott") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.sees("Otto")
    }

    @Test
    fun otherProfileFromTheListIsUnfollowedWithItsButton() {
        host.miaFollowsOtto()
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Following")
        host.sees("Otto")
        host.tapText("Otto")
        // The button must read Following, and be selected, before the followers count is checked.
        host.until { host.find("followButton").let { it.isSelected && (it as android.widget.TextView).text == "Following" } }
        host.sees("1 Followers")
        host.tap("followButton")
        host.until { (host.find("followButton") as android.widget.TextView).text == "Follow" }
        // Unfollowing through the button takes the count from 1 to 0.
        host.sees("0 Followers")
    }

    @Test
    fun ownProfileEditedNameShowsOnTheProfile() {
        Accounts.signedUp("Mia")
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Your profile")
        host.sees("Mia")
        // The stored profile shows first; the server's answer (with the picture) follows, and is waited for.
        host.sees("1 Posts")
        host.tap("editProfileButton")
        host.sees("Edit profile")
        // Typing waits until the loaded name shows in the form, so the loaded name doesn't replace
        // what is typed.
        host.until { host.texts().contains("Mia") }
        host.type("nameInput", "Mia Bear")
        host.tap("updateNameButton")
        host.sees("Profile saved")
        host.back()
        host.sees("Mia Bear")
    }

    @Test
    fun ownTagTakenOffInEditProfileGoesFromIt() {
        Accounts.signedUp("Mia")
        // The Wolf tag is added to the profile over the network before launch, so the edit screen
        // loads it.
        Kodein.global.instance<NetworkClient>().addTagToProfile(Kodein.global.instance<ModelParser>().tagRequest(WTagType.MY_TAGS, "Wolf")).await()
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Your profile")
        host.tap("editProfileButton")
        host.tapText("+ Add tags")
        host.sees("Who am I?")
        // Tapping an owned tag in the chooser takes it off the profile.
        host.tapText("#Wolf")
        host.settle(1000)
        host.back()
        host.sees("+ Add tags")
        // The tag may show in any case, so the check ignores case.
        host.until { host.texts().none { it.equals("#wolf", ignoreCase = true) } }
    }

    @Test
    fun changedEmailAndPasswordLogIn() {
        Accounts.signedUp("Mia")
        host.launchTo(HomeActivity::class.java).quickActions()
        host.tapText("Settings")
        host.tap("emailPasswordButton")
        host.sees("Email and password")
        val email = "mia.new${System.nanoTime()}@example.com"
        host.type("emailInput", email)
        host.tap("updateEmailButton")
        host.sees("Profile saved")
        host.tap("updatePasswordButton")
        host.sees("Change password")
        host.type("passwordInput", "newsecret1")
        host.type("repeatPasswordInput", "newsecret1")
        host.tap("updatePasswordButton")
        host.sees("Profile saved")
        // toBlocking().value() throws if log-in fails, so the new e-mail and password must be
        // accepted.
        Kodein.global.instance<LoginUseCase>().login(email, "newsecret1").toBlocking().value()
    }
}
