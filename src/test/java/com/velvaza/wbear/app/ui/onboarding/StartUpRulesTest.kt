package com.velvaza.wbear.app.ui.onboarding

import android.app.Application
import android.preference.PreferenceManager
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.with
import com.google.gson.Gson
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.preferences.AndroidRxPreferences
import com.velvaza.wbear.app.data.JodaTimeParser
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpUseCase
import com.velvaza.wbear.app.ui.presentation.splash.InitializeUseCase
import java.lang.reflect.Proxy
import net.danlew.android.joda.JodaTimeAndroid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Rules the start-up and sign-up steps rest on: the splash's initialise step and the input checks made before any
 * request goes out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartUpRulesTest {
    companion object {
        init {
            // The logger reads this switch from the container.
            Kodein.global.addConfig { constant("LOGS_ENABLED") with false }
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val shared = PreferenceManager.getDefaultSharedPreferences(app)
    private val preferences = AndroidRxPreferences(shared, Gson())

    @Test
    fun initializeDeletesAnOldConfigByTheConfigVersionOnly() {
        // The chat database has already stored the current version under its own preference.
        preferences.clearChatDatabaseBeforeVersionCode.source.put(334)
        shared.edit().putString("config", "{}").apply()
        InitializeUseCase(preferences).initialize().await()
        assertFalse(shared.contains("config"))
        assertEquals(334, preferences.clearAppConfigBeforeVersionCode.source.get())

        // A config stored by a version from 306 on stays.
        shared.edit().putString("config", "{}").apply()
        InitializeUseCase(preferences).initialize().await()
        assertTrue(shared.contains("config"))
    }

    @Test
    fun signUpAndLogInCheckTheirInputBeforeAnyRequest() {
        val offline = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NetworkClient::class.java)) { _, method, _ ->
            throw AssertionError("no request expected: ${method.name}")
        } as NetworkClient
        JodaTimeAndroid.init(app)
        val parser = ModelParser(preferences, JodaTimeParser(app), Crashes)
        val signUp = SignUpUseCase(preferences, offline, parser)
        val logIn = LoginUseCase(offline, parser, preferences)

        assertEquals(ErrorManager.Type.VALIDATION_EMAIL, error { signUp.signUp("bear.example.com", "secret12", "secret12").await() })
        assertEquals(ErrorManager.Type.VALIDATION_REPEAT_PASSWORD, error { signUp.signUp("bear@example.com", "secret12", "secret13").await() })
        assertEquals(ErrorManager.Type.VALIDATION_EMAIL, error { logIn.login("", "secret12").toBlocking().value() })
    }

    private fun error(block: () -> Unit): ErrorManager.Type =
        try { block(); throw AssertionError("an error was expected") } catch (e: RuntimeException) { ErrorManager.map(e) }

    private object Crashes : CrashReporter {
        override fun setActiveProfileId(id: String) = Unit
        override fun clearActiveProfileId() = Unit
        override fun log(throwable: Throwable, message: String) = Unit
        override fun log(throwable: Throwable) = Unit
        override fun log(message: String) = Unit
    }
}
