package com.velvaza.wbear.app.app

import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * J01, the start: AndroidApplication fills the container with the real modules, and the launcher goes on to
 * onboarding on a fresh install, or through the splash steps to home with a stored session, against the backend
 * replacement.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    @Test
    fun freshInstallOpensOnboarding() {
        assertTrue(RuntimeEnvironment.getApplication() is AndroidApplication)
        host.launch().on(OnboardingActivity::class.java)
    }

    @Test
    fun storedSessionGoesThroughTheSplashStepsToHome() {
        Accounts.signedUp()
        host.launchTo(HomeActivity::class.java)
    }
}
