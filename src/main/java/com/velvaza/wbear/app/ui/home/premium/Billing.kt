package com.velvaza.wbear.app.ui.home.premium

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.velvaza.wbear.app.extensions.md5
import com.velvaza.wbear.app.ui.premium.WProduct
import com.velvaza.wbear.app.ui.premium.WProductDuration
import com.velvaza.wbear.app.ui.premium.WProductInfo
import com.velvaza.wbear.app.ui.premium.WPurchase
import java.text.NumberFormat
import java.util.Currency

/**
 * A Play purchase as the purchases table keeps it: pending until the server validates its receipt.
 */
fun Purchase.toWModel() = WPurchase(
    orderId = orderId ?: "",
    packageName = packageName,
    productId = products.first(),
    purchaseTime = purchaseTime,
    purchaseToken = purchaseToken,
    autoRenewing = isAutoRenewing,
    signature = signature,
    originalJson = originalJson,
    md5 = originalJson.md5(),
    status = WPurchase.Status.PENDING
)

/**
 * Joins the server's plans with the Play prices of their base plans; a plan with no offer in [details] is dropped.
 * The discount is the monthly saving against the one-month plan, as a fraction (0.25 is 25 %).
 */
fun List<WProduct>.mergeProducts(details: ProductDetails): List<WProductInfo> {
    val prices = mapNotNull { product ->
        details.subscriptionOfferDetails
            ?.firstOrNull { it.basePlanId == product.basePlanId }
            ?.pricingPhases?.pricingPhaseList?.lastOrNull()
            ?.let { product to it }
    }
    val monthly = { price: ProductDetails.PricingPhase, duration: WProductDuration ->
        price.priceAmountMicros / 1_000_000.0 / when (duration) {
            WProductDuration.ONE_MONTH -> 1
            WProductDuration.THREE_MONTHS -> 3
            WProductDuration.TWELVE_MONTHS -> 12
        }
    }
    val oneMonth = prices.firstOrNull { it.first.duration == WProductDuration.ONE_MONTH }
        ?.let { monthly(it.second, WProductDuration.ONE_MONTH) }

    return prices.map { (product, price) ->
        val perMonth = monthly(price, product.duration)
        val format = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(price.priceCurrencyCode) }
        WProductInfo(
            product = product,
            totalPrice = price.formattedPrice,
            monthlyPrice = format.format(perMonth),
            discount = oneMonth?.takeIf { it > 0 }?.let { 1 - perMonth / it } ?: 0.0
        )
    }
}
