/*
 * Launches the app with a signed-up account through a shared AppHost and checks where the splash
 * leads. Each test first makes the account its case needs, then launches, taps, answers the
 * outside activity or the permission request, and waits until the expected activity is on top.
 * ReplacementServer is started once, before any test of the class runs. The accounts are made
 * before launch() is called.
 */
package com.velvaza.wbear.app.ui.splash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.onboarding.OnboardingActivity
import com.velvaza.wbear.app.ui.onboarding.signup.CreateProfileUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpUseCase
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * J02 and J10 from the app's start with a stored session: the splash steps' error alert and its retry, and the
 * forced avatar update for a profile without one (upload from the gallery, or log out).
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own AppHost.
     */
    private val host = AppHost()

    @Test
    fun offlineSplashShowsTheErrorAlertAndRetryGoesOnToHomeOnceOnline() {
        Accounts.signedUp()
        host.online(false)
        host.launch().sees("Something went wrong")
        host.online(true)
        host.tapText("Retry")
        // After Retry, either Home or a permission request can come first; the wait ends on
        // whichever shows, and the permission is then granted before Home is expected.
        host.until { host.top is HomeActivity || shadowOf(host.top).lastRequestedPermission != null }
        host.answerPermission(allow = true)
        host.on(HomeActivity::class.java)
    }

    @Test
    fun refusingNotificationsStillOpensHome() {
        Accounts.signedUp()
        // Here the wait is for the permission request alone; it is then refused, and Home must
        // still be reached.
        host.launch().until { shadowOf(host.top).lastRequestedPermission != null }
        host.answerPermission(allow = false)
        host.on(HomeActivity::class.java)
    }

    @Test
    fun profileWithoutAvatarMustUploadOneFromTheGalleryBeforeHome() {
        withoutAvatar()
        host.launch().on(UpdateAvatarActivity::class.java)
        host.tap("uploadAvatarButton")
        host.tapText("Gallery")
        // Replies to the latest entry of host.outside with RESULT_OK and a file: Uri of
        // Accounts.picture(), as a gallery returns a picked image.
        host.answer(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(Accounts.picture())))
        host.until { host.top.javaClass.simpleName == "PhotoEditorActivity" }
        host.tap("button1")
        host.until { host.top is HomeActivity || shadowOf(host.top).lastRequestedPermission != null }
        host.answerPermission(allow = true)
        host.on(HomeActivity::class.java)
    }

    @Test
    fun profileWithoutAvatarCanLogOutInstead() {
        withoutAvatar()
        host.launch().on(UpdateAvatarActivity::class.java)
        host.tap("logOutButton")
        host.on(OnboardingActivity::class.java)
    }

    /** An account and a profile made through the app's use cases, its avatar never set. */
    private fun withoutAvatar() {
        Kodein.global.instance<SignUpUseCase>().signUp("bare${System.nanoTime()}@example.com", Accounts.PASSWORD, Accounts.PASSWORD).await()
        Kodein.global.instance<CreateProfileUseCase>().createProfile("Bare").toBlocking().value()
    }
}
