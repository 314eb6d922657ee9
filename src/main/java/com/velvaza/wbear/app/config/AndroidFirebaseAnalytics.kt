/*
 * Implements Analytics on Firebase Analytics, mapping the profile id to its user id and each event
 * to a logEvent call named by the event's apiValue.
 */
package com.velvaza.wbear.app.config

import android.content.Context
import com.velvaza.wbear.app.extensions.toBundle
import com.google.firebase.analytics.FirebaseAnalytics

class AndroidFirebaseAnalytics(private val context: Context) : Analytics {
    /**
     * Lazy, so FirebaseAnalytics.getInstance runs on first use rather than at construction.
     */
    private val firebase by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    override fun setActiveProfileId(id: String) {
        firebase.setUserId(id)
    }

    override fun clearActiveProfileId() {
        firebase.setUserId(null)
    }

    override fun sendEvent(event: Analytics.Event,
                           args: Map<String, Any>?) {
        // Null args stay null through the safe call rather than becoming a bundle.
        firebase.logEvent(event.apiValue, args?.toBundle())
    }
}
