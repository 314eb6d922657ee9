/*
 * Billing contract: lifecycle, coupon checks, products, ads, and subscribing with an optional old
 * base plan id.
 */
package com.velvaza.wbear.app.ui.premium

import rx.Completable
import rx.Single

interface BillingManager {
    fun start()
    fun stop()
    fun checkCoupon(code: String): Completable

    fun getProducts(): Single<List<WProductInfo>>
    fun getAds(): Single<List<WAdMedia>>
    fun subscribe(newProduct: WProduct, oldBasePlanId: String? = null)
}
