/*
 * Checks the log-in and sign-up error paths and step rules through AppHost, against a replacement
 * server started once for the class. The log-in and existing-account tests first make an account
 * that is then logged out, and go in from onboarding. The step tests sign up a person with a
 * profile, start SignUpActivity on its log-in page and push one step fragment onto its navigator.
 * The steps covered are the birth date and the description. Each test ends on what the screen
 * shows or on whether a button is enabled.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.ui.StacksNavigator
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import rx.schedulers.Schedulers
import java.util.Calendar

/**
 * The rules and error paths that log-in and the sign-up steps rest on (J04, J06, J09): a wrong password, an account
 * without profile, an account that exists already, the privacy policy's consent, the 18+ birth date and the 128-character description. The input checks made before any
 * request are in StartUpRulesTest.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignUpRulesTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    @Test
    fun wrongPasswordIsShownOnThePasswordFieldAndTheFormStaysOpen() {
        val email = loggedOutAccount()
        host.launch().on(OnboardingActivity::class.java)
        host.tap("loginButton")
        host.type("loginEmailInput", email)
        // The "not-" prefix gives a password that differs from Accounts.PASSWORD, whatever that
        // value is.
        host.type("loginPasswordInput", "not-${Accounts.PASSWORD}")
        host.tap("loginButton")
        host.sees("Wrong email or password")
        // Both the password field and the button staying enabled show the form was not locked by
        // the failed attempt.
        assertTrue(host.find("loginPasswordInput").isEnabled && host.find("loginButton").isEnabled)
    }

    @Test
    fun loggingIntoAnAccountWithoutProfileAsksForNameAndPicture() {
        val email = "noprofile${System.nanoTime()}@example.com"
        // Signing up through the use case makes an account without a profile, which the log-in
        // then meets.
        Kodein.global.instance<SignUpUseCase>().signUp(email, Accounts.PASSWORD, Accounts.PASSWORD).await()
        host.launch().on(OnboardingActivity::class.java)
        host.tap("loginButton")
        host.type("loginEmailInput", email)
        host.type("loginPasswordInput", Accounts.PASSWORD)
        host.tap("loginButton")
        host.sees("Name and picture")
    }

    @Test
    fun signingUpWithAnExistingAccountLogsIntoIt() {
        // The account already exists with a profile, so the sign-up form below is filled with its
        // e-mail and password.
        val email = loggedOutAccount()
        host.launch().on(OnboardingActivity::class.java)
        host.tap("signUpButton")
        host.type("signUpEmailInput", email)
        host.type("signUpPasswordInput", Accounts.PASSWORD)
        host.type("repeatPasswordInput", Accounts.PASSWORD)
        host.tap("privacyPolicyCheckBox")
        host.tap("signUpButton")
        host.until { host.top is HomeActivity || shadowOf(host.top).lastRequestedPermission != null }
        host.answerPermission(allow = true)
        host.on(HomeActivity::class.java)
    }

    @Test
    fun theKeyboardsGoSignsUpOnlyOnceThePrivacyPolicyIsAccepted() {
        host.launch().on(OnboardingActivity::class.java)
        host.tap("signUpButton")
        host.type("signUpEmailInput", "consent${System.nanoTime()}@example.com")
        host.type("signUpPasswordInput", Accounts.PASSWORD)
        host.type("repeatPasswordInput", Accounts.PASSWORD)
        val repeatPassword = host.find("repeatPasswordInput") as EditText
        // onEditorAction with IME_ACTION_GO stands for pressing the keyboard's Go key on the last
        // field.
        repeatPassword.onEditorAction(EditorInfo.IME_ACTION_GO)
        // Two seconds are let pass, so a sign-up that went out would have reached the next step;
        // it must not show.
        host.settle(2000)
        assertFalse(host.texts().any { "Name and picture" in it })
        host.tap("privacyPolicyCheckBox")
        repeatPassword.onEditorAction(EditorInfo.IME_ACTION_GO)
        host.sees("Name and picture")
    }

    @Test
    fun birthDateCannotBeUnder18AndNextShowsOnceADateIsPicked() {
        val dateOfBirth = step(SetDateOfBirthFragment())
        host.sees("Birthday")
        // runCatching turns find's failure into false: no action button exists before a date is
        // picked.
        assertFalse(runCatching { host.find("action_button") }.isSuccess)
        val picker = host.find("datePicker") as DatePicker
        // Seventeen years back from today, one year short of the limit.
        val seventeen = Calendar.getInstance().apply { add(Calendar.YEAR, -17) }
        picker.updateDate(seventeen.get(Calendar.YEAR), seventeen.get(Calendar.MONTH), seventeen.get(Calendar.DAY_OF_MONTH))
        host.sees("18 years old")
        // The picker is moved back one year: a date set in year Y-17 ends as Y-18, and a message
        // about being 18 years old shows.
        assertEquals(seventeen.get(Calendar.YEAR) - 1, picker.year)
        assertTrue(dateOfBirth.isOnScreen() && host.find("action_button").isShown)
    }

    @Test
    fun descriptionOver128CharactersDisablesDone() {
        step(CompleteProfileFragment())
        // 129 characters is one over the limit, so the counter reads 129/128 and done is disabled;
        // 128 enables it again, so the limit is inclusive.
        host.type("descriptionInput", "b".repeat(129))
        host.sees("129/128")
        assertFalse(host.find("doneButton").isEnabled)
        host.type("descriptionInput", "b".repeat(128))
        assertTrue(host.find("doneButton").isEnabled)
    }

    /** A person who signed up before and logged out (Firebase answers on the main looper, so the host runs it). */
    private fun loggedOutAccount(): String {
        // nanoTime keeps the address unique, so Accounts.signedUp makes a new account each time.
        val email = "rules${System.nanoTime()}@example.com"
        Accounts.signedUp("Rules", email)
        var loggedOut = false
        Kodein.global.instance<LogOutUseCase>().logOut().subscribeOn(Schedulers.io()).subscribe { loggedOut = true }
        // until runs the main looper until the log-out callback has set the flag.
        host.until { loggedOut }
        return email
    }

    /** A sign-up step shown on the sign-up screen of a person who has an account and a profile. */
    private fun <F : SignUpFragment<*>> step(fragment: F): F {
        // The person has an account and a profile before the sign-up screen is started.
        Accounts.signedUp()
        // The activity is started on its log-in page, and the step is then pushed on top of it.
        host.start(SignUpActivityIntent(RuntimeEnvironment.getApplication(), SignUpPage.LOGIN))
        (host.top as StacksNavigator).push(fragment)
        // The fragment is returned only once it is on screen, so callers can find its views at
        // once.
        host.until { fragment.isOnScreen() }
        return fragment
    }
}
