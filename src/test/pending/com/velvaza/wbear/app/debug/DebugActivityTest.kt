package com.velvaza.wbear.app.debug

import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.ui.home.FeedsFragment
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.onboarding.signup.CreateProfileUseCase
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpActivity
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J39 through the app: the debug launcher lists its shortcuts; a tap opens its screen. Without a session it hands
 * over to the log-in. PENDING: it waits for the start and the screens it opens to compile; not yet run.
 */
@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ReplacementServer.start() }
    }

    @After fun clearContainer() = Kodein.global.clear()

    private fun tap(activity: DebugActivity, text: String) {
        val list = activity.findViewById<RecyclerView>(R.id.actionsLayout)!!
        list.measure(0, 0); list.layout(0, 0, 1080, 100_000)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<Button>(R.id.actionButton)!! }
            .first { it.text == text }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun shortcutsOpenTheirScreens() {
        Kodein.global.instance<SignUpUseCase>().signUp("d${System.nanoTime()}@example.com", "secret12", "secret12").await()
        Kodein.global.instance<CreateProfileUseCase>().createProfile("Bear").toBlocking().value()
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()

        tap(activity, "Feeds")
        assertTrue(activity.fragNav.currentFrag is FeedsFragment)

        activity.onBackPressed()
        tap(activity, "Open App")
        assertEquals(HomeActivity::class.java.name,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutASessionItOpensTheLogIn() {
        Robolectric.buildActivity(DebugActivity::class.java).setup()
        assertEquals(SignUpActivity::class.java.name,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
