package com.velvaza.wbear.app.ui.home.actions

import android.view.ViewGroup
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.onboarding.OnboardingActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The quick-actions tab of home and the screens it opens, driven from the app's start against the replacement server. */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuickActionsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    private fun openMenu(name: String = "Bear") {
        Accounts.signedUp(name)
        host.launchTo(HomeActivity::class.java)
        (host.find("bottomBar") as ViewGroup).getChildAt(3).performClick()
        host.sees(name)
    }

    @Test
    fun logOutAfterConfirmingOpensOnboarding() {
        openMenu()
        host.tapText("Log out")
        host.sees("Log out now?")
        host.tap("positiveButton")
        host.on(OnboardingActivity::class.java)
    }
}
