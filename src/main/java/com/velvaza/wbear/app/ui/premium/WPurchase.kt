/*
 * Immutable record of a store purchase: ids, token, signature, raw JSON, an md5 string and a
 * Status.
 */
package com.velvaza.wbear.app.ui.premium

data class WPurchase(
    val orderId: String,
    val packageName: String,
    val productId: String,
    val purchaseTime: Long,
    val purchaseToken: String,
    val autoRenewing: Boolean,
    val signature: String,
    val originalJson: String,
    val md5: String,
    val status: Status
) {
    /**
     * Status is a val, so a new state needs copy() to make another WPurchase.
     */
    enum class Status {
        PENDING,
        IN_PROGRESS,
        VALIDATED,
        INVALID,
        NOT_FOUND,
        NOT_APPLIED,
    }
}
