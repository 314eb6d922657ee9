/*
 * Two-valued subscription state; WSubscription uses it for its status and defaults to
 * UNSUBSCRIBED.
 */
package com.velvaza.wbear.app.ui.premium

enum class WSubscriptionStatus {
    UNSUBSCRIBED,
    SUBSCRIBED
}
