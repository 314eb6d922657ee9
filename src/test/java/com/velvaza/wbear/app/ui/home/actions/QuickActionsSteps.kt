package com.velvaza.wbear.app.ui.home.actions

import android.view.ViewGroup
import android.widget.TextView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ReplacementServer
import com.velvaza.wbear.app.data.WProfile
import com.velvaza.wbear.app.host.Accounts
import com.velvaza.wbear.app.host.AppHost
import com.velvaza.wbear.app.ui.home.HomeActivity
import com.velvaza.wbear.app.ui.home.LogOutUseCase
import com.velvaza.wbear.app.ui.onboarding.LoginUseCase
import org.robolectric.Shadows.shadowOf
import rx.Completable

/** Steps of a person on the quick-actions tab, on top of [AppHost]. */

/** Starts the app with the stored session (a new account named [name] unless it is empty) and taps the menu tab. */
fun AppHost.openMenu(name: String = "Bear") {
    if (name.isNotEmpty()) Accounts.signedUp(name)
    launchTo(HomeActivity::class.java)
    (find("bottomBar") as ViewGroup).getChildAt(3).performClick()
    sees("Your profile")
}

/** Runs one of the app's use cases to its end, with the main looper running. */
fun AppHost.done(work: Completable) {
    var finished = false
    var failure: Throwable? = null
    work.subscribe({ finished = true }, { failure = it })
    until { failure?.let { throw it }; finished }
}

/** The person on this device logs out (the app's own log-out), so that someone else can sign up on it. */
fun AppHost.logOut() = done(Kodein.global.instance<LogOutUseCase>().logOut())

/** The owner of [email] logs in again with [profile] (the app's own log-in steps). */
fun AppHost.logIn(email: String, profile: WProfile) {
    val login = Kodein.global.instance<LoginUseCase>()
    done(login.login(email, Accounts.PASSWORD).toCompletable().andThen(login.setActiveProfile(profile.id)))
}

/** Opens the events list from the menu; the list asks where the person is and is told no (events then come in the server's order). */
fun AppHost.openEvents() {
    openMenu()
    tapText("Events")
    until { shadowOf(top).lastRequestedPermission?.requestedPermissions.orEmpty().any { "LOCATION" in it } }
    answerPermission(allow = false)
}

fun AppHost.text(name: String) = (find(name) as TextView).text.toString()

/** An event with one party, stored on the replacement server (whose events list sorts them by their start). */
fun storeEvent(summary: String = "Bear week", zone: String = "UTC", year: Int = 2030) = ReplacementServer.post("/test/events",
    """{"cover":"none","summary":"$summary","description":"A week of bears","tag":"Festival",
    "start":"$year-06-01T10:00:00.000Z","end":"$year-06-08T10:00:00.000Z","timezone":"$zone","city":"Bergen",
    "url":"https://example.com/bearweek","parties":[{"name":"Opening night","start":"$year-06-01T20:00:00.000Z",
    "venue":"Hall","address":"Main street 1"}]}""")
