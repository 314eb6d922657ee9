package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** J11 the home shell, J12 its background work, J13 the camera button's upload, J14 the activity bar and timeline. */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    @Test
    fun eachTabKeepsItsOwnStack() {
        someoneElse("Grizzly")
        Accounts.signedUp("Bear")
        host.launchTo(HomeActivity::class.java)
        host.tapText("Worldwide")
        host.row("Grizzly", "profileImage").performClick()
        host.sees("0 likes")
        host.tab(HomeActivity.TAB_CHAT)
        host.sees("No chats yet")
        host.tab(HomeActivity.TAB_QUICK_ACTIONS)
        host.sees("Your profile")
        host.tab(HomeActivity.TAB_FEED)
        host.sees("0 likes")
        assertFalse("Worldwide" in host.texts())
        host.back()
        host.sees("Worldwide")
    }
}
