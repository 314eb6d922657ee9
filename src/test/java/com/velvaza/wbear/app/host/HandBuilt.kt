/*
 * Builds the app's preference store over the Robolectric application's default shared preferences,
 * then a model parser on top of it that reports no crashes. Fields are built in declaration order,
 * so the parser always gets the preferences made just before it. The container setup in init runs
 * only after both exist, and only when the caller asks for it.
 */
package com.velvaza.wbear.app.host

import android.preference.PreferenceManager
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.google.gson.Gson
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.JodaTimeParser
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.preferences.AndroidRxPreferences
import com.velvaza.wbear.app.mvp.AndroidAppSchedulers
import com.velvaza.wbear.app.mvp.AppSchedulers
import org.robolectric.RuntimeEnvironment
import rx.schedulers.Schedulers

/**
 * The app's preferences and model parser built by hand in a plain application, for rules tests that answer the
 * network themselves; with [container], Kodein.global holds immediate schedulers for the code that reads them there.
 */
class HandBuilt(container: Boolean) {
    /**
     * Every method returns Unit, so anything the parser reports is dropped rather than sent
     * anywhere.
     */
    private object NoCrashes : CrashReporter {
        override fun setActiveProfileId(id: String) = Unit
        override fun clearActiveProfileId() = Unit
        override fun log(throwable: Throwable, message: String) = Unit
        override fun log(throwable: Throwable) = Unit
        override fun log(message: String) = Unit
    }

    private val app = RuntimeEnvironment.getApplication()
    val preferences = AndroidRxPreferences(PreferenceManager.getDefaultSharedPreferences(app), Gson())
    val parser = ModelParser(preferences, JodaTimeParser(app), NoCrashes)

    init {
        if (container) {
            // The container is made mutable before it is cleared. This drops bindings left in the
            // same sandbox by an earlier test, so addConfig starts from an empty configuration.
            Kodein.global.mutable = true
            Kodein.global.clear()
            Kodein.global.addConfig {
                // One immediate scheduler serves as io, main and chat. Work runs on the calling
                // thread, so results are there as soon as a call returns.
                val now = Schedulers.immediate()
                bind<AppSchedulers>() with instance(AndroidAppSchedulers(io = now, main = now, chat = now))
                constant("LOGS_ENABLED") with false
            }
        }
    }
}
