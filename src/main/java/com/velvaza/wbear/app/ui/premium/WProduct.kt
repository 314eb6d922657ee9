/*
 * Immutable plan description: product and base plan ids, its duration, and current-plan markers.
 */
package com.velvaza.wbear.app.ui.premium

data class WProduct(
    val productId: String,
    val basePlanId: String,
    val duration: WProductDuration,
    val isCurrentPlan: Boolean,
    val currentProductId: String?
)
