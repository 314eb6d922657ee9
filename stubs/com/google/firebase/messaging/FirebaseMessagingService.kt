// Stand-in for firebase-messaging's FirebaseMessagingService (the real library is left out of the
// build with FirebaseMessaging, see there): a service that is told of a new token.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
