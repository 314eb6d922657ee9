/*
 * Implements CrashReporter on Firebase Crashlytics; both single-argument log overloads funnel into
 * log(throwable, message), which writes a debug line, a Crashlytics log entry and a recorded
 * non-fatal exception.
 */
package com.velvaza.wbear.app.config

import com.velvaza.wbear.app.util.logger.logD
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsCrashReporter : CrashReporter {
    private val crashlytics by lazy {
        FirebaseCrashlytics.getInstance()
    }

    override fun setActiveProfileId(id: String) {
        logD("setActiveProfileId($id)")
        crashlytics.setUserId(id)
    }

    override fun clearActiveProfileId() {
        logD("clearActiveProfileId()")
        // Clears by writing an empty string, whereas the analytics side passes null.
        crashlytics.setUserId("")
    }

    override fun log(message: String) {
        // A fresh Throwable is built here, so even a plain message is recorded as an exception
        // carrying this call's stack trace.
        log(Throwable(message), message)
    }

    override fun log(throwable: Throwable) {
        // Falls back to toString() when the throwable has no message, so there is always a text to
        // log.
        log(throwable, throwable.message ?: throwable.toString())
    }

    override fun log(throwable: Throwable, message: String) {
        logD(message, ex = throwable)
        crashlytics.log(message)
        crashlytics.recordException(throwable)
    }
}
