/*
 * Pairs a WProduct with price strings and a discount; only subscribed is mutable, defaulting to
 * false.
 */
package com.velvaza.wbear.app.ui.premium

data class WProductInfo(
    val product: WProduct,
    val totalPrice: String,
    val monthlyPrice: String,
    val discount: Double,
    var subscribed: Boolean = false
)
