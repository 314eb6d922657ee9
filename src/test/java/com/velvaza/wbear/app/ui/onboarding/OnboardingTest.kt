/*
 * Drives the onboarding screens through AppHost, against a replacement server started once for the
 * class. AppHost launches the app, taps and types into views found by id name, waits on conditions
 * while running the looper, and checks the text on screen. Each test starts from a fresh launch on
 * OnboardingActivity and ends by asserting on the visible screen or the top activity. The tests
 * cover three flows: terms opening in a web view and coming back, log-in of an account that was
 * logged out, and a reset that carries the typed e-mail into its own form.
 */
package com.velvaza.wbear.app.ui.onboarding

import android.webkit.WebView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import rx.schedulers.Schedulers

/**
 * J03 to J05 from the app's start on a fresh install: the onboarding entrance with its terms page, logging in with
 * an account made before, and asking for a password reset.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    /**
     * JUnit makes a new test instance per method, so each test gets its own host.
     */
    private val host = AppHost()

    @Test
    fun termsButtonOpensTheTermsPageInTheWebView() {
        host.launch().on(OnboardingActivity::class.java)
        host.tap("tosButton")
        host.sees("Terms of service")
        val webView = host.find("webView") as WebView
        // Robolectric's WebView shadow records the last URL handed to it, so the tos_url resource
        // is compared without loading anything.
        assertEquals(host.top.getString(R.string.tos_url), shadowOf(webView).lastLoadedUrl)
        host.back()
        // The sign-up button being findable again shows that back returned to the onboarding
        // screen.
        host.find("signUpButton")
    }

    @Test
    fun loggingInWithOneProfileGoesThroughTheSplashToHome() {
        // nanoTime makes the address unique per run, so signing up never meets an account the
        // server already holds.
        val email = "login${System.nanoTime()}@example.com"
        Accounts.signedUp("Login", email)
        // The person logged out before (Firebase answers on the main looper, so the host runs it meanwhile).
        var loggedOut = false
        // subscribeOn(io) keeps the log-out off the main thread, so host.until can run the main
        // looper until the callback sets the flag.
        Kodein.global.instance<LogOutUseCase>().logOut().subscribeOn(Schedulers.io()).subscribe { loggedOut = true }
        host.until { loggedOut }
        host.launch().on(OnboardingActivity::class.java)
        host.tap("loginButton")
        host.on(SignUpActivity::class.java)
        // Typing the address upper-cased checks that log-in accepts it whatever the letter case.
        host.type("loginEmailInput", email.uppercase())
        host.type("loginPasswordInput", Accounts.PASSWORD)
        host.tap("loginButton")
        // After log-in, either home opens or a permission request comes first; waiting for either
        // one keeps the test from hanging on the other.
        host.until { host.top is HomeActivity || shadowOf(host.top).lastRequestedPermission != null }
        // The permission is answered only when one was asked for; allowing it lets the app go on
        // to home.
        if (host.top !is HomeActivity) host.answerPermission(allow = true)
        host.on(HomeActivity::class.java)
    }

    @Test
    fun resetPasswordSendsTheTypedEmailAndGoesBackToLogIn() {
        host.launch().on(OnboardingActivity::class.java)
        host.tap("loginButton")
        host.on(SignUpActivity::class.java)
        host.type("loginEmailInput", "nobody@example.com")
        host.tap("resetPassword")
        host.sees("Reset password")
        // The reset form starts with the address typed on the log-in form.
        assertEquals("nobody@example.com", (host.find("emailInput") as android.widget.EditText).text.toString())
        host.tap("resetButton")
        // runCatching turns find's failure into false, so this waits until the reset screen has
        // closed and the log-in button is back.
        host.until { runCatching { host.find("loginButton") }.isSuccess }
    }
}
