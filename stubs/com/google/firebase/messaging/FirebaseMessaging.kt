// Stand-in for firebase-messaging's FirebaseMessaging. The real library needs Google Play services
// and Firebase's servers to hand out a token, and neither exists here (Robolectric, no network), so
// its getToken() never succeeds. This one hands out a token made on the device, kept until deleteToken().
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    private var current: String? = null

    val token: Task<String>
        @Synchronized get() = Tasks.forResult(current ?: UUID.randomUUID().toString().also { current = it })

    @Synchronized
    fun deleteToken(): Task<Void> {
        current = null
        return Tasks.forResult<Void>(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
