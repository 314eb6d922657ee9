/*
 * Runs start-up and sign-up use cases directly, with instances from the global Kodein container
 * and no screens. One test plants a stored config in the shared preferences and runs
 * InitializeUseCase twice: the first run deletes the config and records a version, and the second
 * run, seeing that version, keeps the config. The other test builds the sign-up and log-in use
 * cases on a NetworkClient that fails on any call. Each bad input therefore has to be refused
 * before a request, and its failure is mapped to an ErrorManager type.
 */
package com.velvaza.wbear.app.ui.onboarding

import android.content.SharedPreferences
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.host.DeviceRunner
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.onboarding.signup.SignUpUseCase
import com.velvaza.wbear.app.ui.presentation.splash.InitializeUseCase
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Rules the start-up and sign-up steps rest on, in the app's own container: the splash's initialise step and the
 * input checks made before any request goes out.
 */
@RunWith(DeviceRunner::class)
class StartUpRulesTest {
    /**
     * Raw preferences, used to plant and check the "config" entry by key, next to the
     * RxPreferences wrapper below.
     */
    private val shared = Kodein.global.instance<SharedPreferences>()
    private val preferences = Kodein.global.instance<RxPreferences>()

    @Test
    fun initializeDeletesAnOldConfigByTheConfigVersionOnly() {
        // The chat database has already stored the current version under its own preference.
        preferences.clearChatDatabaseBeforeVersionCode.source.put(334)
        // apply writes to disk later but updates the in-memory map at once, so initialize and
        // contains see the entry straight away.
        shared.edit().putString("config", "{}").apply()
        // await blocks until the Completable ends.
        InitializeUseCase(preferences).initialize().await()
        assertFalse(shared.contains("config"))
        assertEquals(334, preferences.clearAppConfigBeforeVersionCode.source.get())

        // A config stored by a version from 306 on stays.
        shared.edit().putString("config", "{}").apply()
        // The second run finds the version recorded by the first run and so leaves the same kind
        // of config in place.
        InitializeUseCase(preferences).initialize().await()
        assertTrue(shared.contains("config"))
    }

    @Test
    fun signUpAndLogInCheckTheirInputBeforeAnyRequest() {
        // A dynamic proxy implementing NetworkClient: any method it receives throws
        // AssertionError, so a request that reaches the client fails the test.
        val offline = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NetworkClient::class.java)) { _, method, _ ->
            throw AssertionError("no request expected: ${method.name}")
        } as NetworkClient
        val parser = Kodein.global.instance<ModelParser>()
        val signUp = SignUpUseCase(preferences, offline, parser)
        val logIn = LoginUseCase(offline, parser, preferences)

        // "bear.example.com" has no @ and is refused as an e-mail; secret12 against secret13 fails
        // the repeat check; an empty log-in e-mail is refused as an e-mail too.
        assertEquals(ErrorManager.Type.VALIDATION_EMAIL, error { signUp.signUp("bear.example.com", "secret12", "secret12").await() })
        assertEquals(ErrorManager.Type.VALIDATION_REPEAT_PASSWORD, error { signUp.signUp("bear@example.com", "secret12", "secret13").await() })
        assertEquals(ErrorManager.Type.VALIDATION_EMAIL, error { logIn.login("", "secret12").toBlocking().value() })
    }

    /**
     * AssertionError is an Error, not a RuntimeException, so both the missing-error throw and the
     * proxy's throw escape this catch and fail the test; only the use cases' own failures are
     * mapped to a type.
     */
    private fun error(block: () -> Unit): ErrorManager.Type =
        try { block(); throw AssertionError("an error was expected") } catch (e: RuntimeException) { ErrorManager.map(e) }
}
