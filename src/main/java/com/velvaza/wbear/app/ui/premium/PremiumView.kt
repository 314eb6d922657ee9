/*
 * Callbacks driven by PremiumPresenter: start and stop calls bracket each product load, and coupon
 * checks end in validated or not validated.
 */
package com.velvaza.wbear.app.ui.premium

interface PremiumView {
    fun showProducts(products: List<WProductInfo>)
    fun showAds(list: List<WAdMedia>)
    fun showStartLoadingProducts()
    fun showStopLoadingProducts()
    fun showLoadingSubscription()
    fun showSubscription(data: PremiumViewModel)
    fun showCouponValidated()
    fun showCouponNotValidated()
}
