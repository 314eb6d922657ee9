/*
 * Loads subscription state, ads and products and checks coupons, sending the results to the
 * attached PremiumView through RxJava chains that RxPresenter tracks. Loading failures fall back
 * to defaults, so the view gets placeholder data instead of an error. A coupon that passes the
 * check starts a fresh product load.
 */
package com.velvaza.wbear.app.ui.premium

import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.mvp.RxPresenter

class PremiumPresenter(
    private val manager: BillingManager,
    private val config: ConfigRepository,
    private val dateParser: DateParser) : RxPresenter<PremiumView>() {

    fun loadSubscription() {
        config
            .updateConfig()
            .map {
                // The expiration date is formatted only when present, so a missing date stays
                // null.
                PremiumViewModel(it.subscription.status,
                    it.subscription.basePlanId,
                    it.subscription.expirationDate?.let(dateParser::formatShortDate))
            }
            .applySchedulers()
            .onErrorReturn { PremiumViewModel(WSubscriptionStatus.UNSUBSCRIBED) }
            .doOnSubscribe { view?.showLoadingSubscription() }
            .subscribe {
                view?.showSubscription(it)
            }.track()
    }

    fun loadAds() {
        manager.getAds()
            .applySchedulers()
            .onErrorReturn { listOf() }
            .subscribe {
                view?.showAds(it)
            }.track()
    }

    fun loadProducts() {
        manager.getProducts()
            .applySchedulers()
            .doOnSubscribe {
                view?.showStartLoadingProducts()
            }
            .onErrorReturn { listOf() }
            .doOnEach {
                view?.showStopLoadingProducts()
            }
            .subscribe {
                view?.showProducts(it)
            }.track()
    }

    /**
     * Nothing from this call is tracked or shown here.
     */
    fun subscribe(newProduct: WProduct, oldBasePlanId: String? = null) {
        manager.subscribe(newProduct, oldBasePlanId)
    }

    fun checkCoupon(code: String) {
        manager.checkCoupon(code)
        .applySchedulers()
        .doOnCompleted {
            view?.showCouponValidated()
        }
        .andThen(completable { loadProducts() })
        .subscribe({}, {
            // Only failures of the coupon check reach this handler.
            ErrorManager.map(it)
            view?.showCouponNotValidated()
        }).track()
    }
}
