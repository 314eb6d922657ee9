/*
 * Subscription state for display; plan and formatted expiration date are optional.
 */
package com.velvaza.wbear.app.ui.premium

data class PremiumViewModel(
    val status: WSubscriptionStatus,
    val basePlanId: String? = null,
    val expirationDate: CharSequence? = null)
