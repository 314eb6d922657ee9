package com.velvaza.wbear.app.debug

import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.host.Someone
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * J39 through the app: the second launcher entry, the debug screen, lists its shortcuts; a tap opens its screen or
 * runs its call. Without a session it hands over to the log-in.
 */
@RunWith(DeviceRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DebugActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    private val host = AppHost()

    /** Opens the launcher entry beside the app's own. */
    private fun launchDebug() {
        host.launch(1)
        assertEquals(DebugActivity::class.java, host.top.javaClass)
    }

    @Test
    fun theDebugLauncherOpensTheChatAndTheApp() {
        val me = Accounts.signedUp("Bear")
        val cub = Someone("Cub")
        cub.send(cub.openRoomWith(me.id), "From the debug screen")

        launchDebug()
        host.tapText("Chat")
        host.sees("From the debug screen")
        host.back()
        host.tapText("Open App")

        host.on(HomeActivity::class.java)
    }

    @Test
    fun withoutASessionTheDebugLauncherOpensTheLogIn() {
        launchDebug()

        host.on(SignUpActivity::class.java)
    }
}
