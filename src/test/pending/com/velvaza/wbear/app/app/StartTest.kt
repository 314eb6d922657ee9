package com.velvaza.wbear.app.app

import android.content.Intent
import android.os.Looper
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.onboarding.OnboardingActivity
import com.velvaza.wbear.app.ui.onboarding.signup.CreateProfileUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpUseCase
import com.velvaza.wbear.app.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.velvaza.wbear.app.host.DeviceRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: AndroidApplication fills the container with the real modules, and the launcher (SplashActivity) goes on
 * to onboarding on a fresh install, or through the splash steps to home with a stored session, against the backend
 * replacement.
 */
@RunWith(DeviceRunner::class)
class StartTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    @After fun clearContainer() = Kodein.global.clear()


    @Test
    fun freshInstallOpensOnboarding() {
        assertTrue(RuntimeEnvironment.getApplication() is AndroidApplication)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(OnboardingActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun storedSessionGoesThroughTheSplashStepsToHome() {
        val email = "start${System.nanoTime()}@example.com"
        Kodein.global.instance<SignUpUseCase>().signUp(email, "secret12", "secret12").await()
        Kodein.global.instance<CreateProfileUseCase>().createProfile("Bear").toBlocking().value()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
    }

    /** Runs the main looper until the app starts an activity (the splash steps answer from other threads). */
    private fun nextStarted(): Intent {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no activity was started")
    }
}
