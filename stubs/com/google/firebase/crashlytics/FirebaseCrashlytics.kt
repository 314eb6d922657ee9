// Stand-in for firebase-crashlytics' FirebaseCrashlytics (the library is left out of pom.xml). The real
// getInstance() needs a FirebaseApp and a Crashlytics build ID, both set up by Google's Gradle plugins
// (google-services, Crashlytics), which this Maven build doesn't run, so it throws here; nor could the
// reports reach Firebase's servers. This one writes what the app reports to the device log, tag
// "Crashlytics", with the user id that was set: log() as info, recordException() as a warning with its stack.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    @Volatile
    private var userId = ""

    fun setUserId(identifier: String) {
        userId = identifier
    }

    fun log(message: String) {
        Log.i(TAG, "[$userId] $message")
    }

    fun recordException(throwable: Throwable) {
        Log.w(TAG, "[$userId] non-fatal exception", throwable)
    }

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
