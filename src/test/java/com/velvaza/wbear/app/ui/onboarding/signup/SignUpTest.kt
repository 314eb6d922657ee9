/*
 * Runs the sign-up journey from a fresh launch through AppHost, against a replacement server
 * started once for the class. createAccount fills the sign-up form and accepts the privacy policy.
 * The long test then walks each step, answering the gallery and the photo editor on the way, and
 * reaches home. It reads the saved profile back through the use cases and compares each field. The
 * last test signs up directly, picks a tag in the around-me filters and reopens them to see the
 * tag shown.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.SeekBar
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.onboarding.OnboardingActivity
import com.velvaza.wbear.app.ui.profile.GetProfileUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.Calendar

/**
 * J06 to J09 from the app's start on a fresh install: creating the account, then the sign-up steps (name and
 * picture, tags, home, birth date, height, weight, description) up to home; and J08's tags for the around-me filter.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignUpTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    @Test
    fun creatingAnAccountAfterAcceptingThePrivacyPolicyAsksForNameAndPicture() {
        // nanoTime keeps the address unique, so a new account is created on every run.
        createAccount("new${System.nanoTime()}@example.com")
        host.sees("Name and picture")
    }

    @Test
    fun signUpStepsSaveTheProfileAndEndAtHome() {
        createAccount("steps${System.nanoTime()}@example.com")
        host.sees("Name and picture")
        host.type("nameInput", "Walker")
        host.tap("pictureViewContainer")
        host.tapText("Gallery")
        // host.outside.last() is the latest intent the app sent outside itself; answering it with
        // RESULT_OK and a file URI stands for the gallery returning a picture.
        host.answer(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(Accounts.picture())))
        host.until { host.top.javaClass.simpleName == "PhotoEditorActivity" }
        // button1 confirms the photo editor, which hands the picture back to the step.
        host.tap("button1")
        // Next is tapped only once it is enabled, so the wait covers the work done after the
        // editor.
        host.until { host.find("nextButton").isEnabled }
        host.tap("nextButton")

        host.sees("About me")
        host.tapText("#Bear")
        host.tapText("#Cub")
        // Tapping #Cub a second time turns it off again, which is why only Bear is expected in
        // myTags.
        host.tapText("#Cub")
        host.tap("action_button")
        host.sees("Looking for")
        host.tapText("#Friends")
        host.tap("action_button")

        host.sees("Home")
        host.type("homeInput", "Lyon")
        host.tap("action_button")

        host.sees("Birthday")
        // Thirty years and one day back, so the birthday has passed whatever today is and the age
        // reads 30.
        val born = Calendar.getInstance().apply { add(Calendar.YEAR, -30); add(Calendar.DAY_OF_MONTH, -1) }
        (host.find("datePicker") as DatePicker).updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH))
        host.sees("30 years old")
        host.tap("action_button")

        host.sees("Height")
        host.tap("heightButton")
        (host.find("heightSelector") as SeekBar).progress = 55
        host.tap("action_button")
        host.sees("Weight")
        host.tap("weightButton")
        (host.find("weightSelector") as SeekBar).progress = 30
        host.tap("action_button")

        host.sees("Tell others about you")
        host.type("descriptionInput", "Walks in the woods")
        host.tap("doneButton")
        host.until { host.top is HomeActivity || shadowOf(host.top).lastRequestedPermission != null }
        host.answerPermission(allow = true)
        host.on(HomeActivity::class.java)

        // The id of the profile the app now holds as active is read from preferences, and that
        // profile is fetched to compare what was saved.
        val id = Kodein.global.instance<RxPreferences>().activeProfileId.getOrThrow().toBlocking().value()
        val profile = Kodein.global.instance<GetProfileUseCase>().fetchProfile(id, true).toBlocking().value()
        assertEquals("Walker", profile.name)
        assertNotNull(profile.avatarId)
        assertEquals(listOf("Bear"), profile.myTags)
        assertEquals(listOf("Friends"), profile.mySearch)
        assertEquals("Lyon", profile.home)
        assertEquals(175.0, profile.height)
        assertEquals(80.0, profile.weight)
        assertEquals("Walks in the woods", profile.description)
        // Only presence is checked, since the date depends on today.
        assertNotNull(profile.dateOfBirth)
    }

    @Test
    fun tagPickedForTheAroundMeFilterShowsInTheFilters() {
        Accounts.signedUp()
        host.launchTo(HomeActivity::class.java)
        (host.find("bottomBar") as ViewGroup).getChildAt(1).performClick()
        host.until { runCatching { host.find("action_filter") }.isSuccess || shadowOf(host.top).lastRequestedPermission != null }
        // The safe calls give null, and so false, when nothing was requested; only a location
        // request is answered.
        if (shadowOf(host.top).lastRequestedPermission?.requestedPermissions?.any { "LOCATION" in it } == true) host.answerPermission(allow = true)
        host.tap("action_filter")
        host.tapText("His tags")
        host.tapText("#Bear")
        // The filters screen loads its content once, so the person opens it again.
        host.back()
        host.back()
        host.tap("action_filter")
        host.sees("#Bear")
    }

    private fun createAccount(email: String) {
        host.launch().on(OnboardingActivity::class.java)
        host.tap("signUpButton")
        host.on(SignUpActivity::class.java)
        host.type("signUpEmailInput", email)
        host.type("signUpPasswordInput", Accounts.PASSWORD)
        host.type("repeatPasswordInput", Accounts.PASSWORD)
        // Sign-up stays disabled until the privacy policy box is ticked, even with both passwords
        // typed.
        assertFalse(host.find("signUpButton").isEnabled)
        host.tap("privacyPolicyCheckBox")
        host.tap("signUpButton")
    }
}
