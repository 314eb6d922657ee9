package com.velvaza.wbear.app.config

import android.app.Application
import android.util.Log
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.with
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The crash reporter hands every report to Crashlytics (here the stand-in of stubs/, which writes to the device log):
 * the message first, then the error; a message alone still goes as an error, and an error without a message goes
 * under its own name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportersTest {
    companion object {
        init {
            // The reporter's debug log asks the container whether logs are on.
            Kodein.global.addConfig { constant("LOGS_ENABLED") with false }
        }
    }

    private fun reports() = ShadowLog.getLogsForTag("Crashlytics").map { Triple(it.type, it.msg, it.throwable) }

    @Test
    fun reportsCarryTheProfileAndTheMessageBeforeTheError() {
        val reporter = CrashlyticsCrashReporter()
        val error = IllegalStateException("boom")
        reporter.setActiveProfileId("p1")
        reporter.log(error, "Failed to parse")
        reporter.log(IllegalArgumentException())
        reporter.clearActiveProfileId()
        reporter.log("No room")

        val reports = reports()
        assertEquals(listOf(Log.INFO, Log.WARN, Log.INFO, Log.WARN, Log.INFO, Log.WARN), reports.map { it.first })
        assertEquals("[p1] Failed to parse", reports[0].second)
        assertEquals(error, reports[1].third)
        assertEquals("[p1] java.lang.IllegalArgumentException", reports[2].second)
        assertEquals("[] No room", reports[4].second)
        assertEquals("No room", reports[5].third!!.message)
    }
}
