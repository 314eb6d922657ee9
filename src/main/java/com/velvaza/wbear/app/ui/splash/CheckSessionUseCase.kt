/*
 * Reads the stored active profile id and access token together, copies the profile id into crash
 * reporting and analytics, and reports whether a session exists.
 */
package com.velvaza.wbear.app.ui.splash

import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.RxPreferences
import rx.Single

class CheckSessionUseCase(private val preferences: RxPreferences, private val crashReporter: CrashReporter, private val analytics: Analytics) {
    fun checkSession(): Single<Boolean> =
            preferences.activeProfileId.get().zipWith(preferences.accessToken.get()) { profileId, token ->
                if (profileId != null) {
                    crashReporter.setActiveProfileId(profileId)
                    analytics.setActiveProfileId(profileId)
                } else {
                    crashReporter.clearActiveProfileId()
                    analytics.clearActiveProfileId()
                }
                (profileId != null && token != null)
            }
}
