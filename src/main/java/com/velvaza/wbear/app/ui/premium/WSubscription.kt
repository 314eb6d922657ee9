/*
 * Holds subscription state; the defaults describe an unsubscribed state with no plan or dates.
 */
package com.velvaza.wbear.app.ui.premium

import java.util.Date

data class WSubscription(
        val status: WSubscriptionStatus = WSubscriptionStatus.UNSUBSCRIBED,
        val basePlanId: String? = null,
        val lastPurchaseDate: Date? = null,
        val expirationDate: Date? = null
)
