/*
 * Receives refreshed Firebase messaging tokens and forwards each to the push notification
 * component, which is resolved lazily from the global Kodein container along with the crash
 * reporter.
 */
package com.velvaza.wbear.app.network

import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.util.logger.logI
import com.google.firebase.messaging.FirebaseMessagingService

class FirebaseNotificationsService : FirebaseMessagingService(), KodeinGlobalAware {
    private val notifications by lazy { instance<PushNotifications>() }
    private val crashReporter by lazy { instance<CrashReporter>() }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        logI("onTokenRefresh(): New token = $token")
        try {
            // Waits for the token update to finish; any failure goes to the crash reporter and is
            // not rethrown.
            notifications.setToken(token).await()
        } catch (e: Exception) {
            crashReporter.log(e, "Failed to update push notifications token.")
        }
    }
}
