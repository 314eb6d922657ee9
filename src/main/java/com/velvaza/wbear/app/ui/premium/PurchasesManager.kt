/*
 * Saves purchases to the local table, then uploads every pending receipt and records the server's
 * verdict for each order. add stores the list on the io scheduler and chains sendPending, which
 * sends each pending row through send. send marks the row IN_PROGRESS, uploads the receipt and
 * turns the returned code into a status. For a validated purchase it also raises a subscribe event
 * and stores the purchase in preferences, which getPurchaseTokenBlocking reads back. Product
 * listing and coupon checks follow the same build-request, call-network path.
 */
package com.velvaza.wbear.app.ui.premium

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.data.PurchasesTable
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.extensions.observableIterable
import com.velvaza.wbear.app.extensions.single
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.util.logger.logI
import rx.Completable
import rx.Observable
import rx.Single
import rx.subscriptions.CompositeSubscription

class PurchasesManager(
        private val modelParser: ModelParser,
        private val networkClient: NetworkClient,
        private val purchasesTable: PurchasesTable,
        private val schedulers: AppSchedulers,
        private val preferences: RxPreferences
) : KodeinGlobalAware {

    private val subscriptions = CompositeSubscription()

    fun add(list: List<WPurchase>) {
        logI("addPurchases($list)")

        // Errors from storing or sending are swallowed, so add never signals failure to its
        // caller.
        val subscription = completable { purchasesTable.putAll(list) }
                .subscribeOn(schedulers.io)
                .andThen(sendPending())
                .onErrorComplete()
                .observeOn(schedulers.main)
                .subscribe()
        subscriptions.add(subscription)
    }

    fun sendPending(): Completable {
        // defer runs the pending query at subscription time, so after add's putAll it sees the
        // rows just stored.
        return Observable.defer { observableIterable(purchasesTable.getPending()) }
                .flatMapCompletable { send(it) }.toCompletable()
    }

    fun getProducts(): Single<List<WProduct>> {
        return single { modelParser.getProductsRequest() }
                .flatMap { networkClient.getProducts(it) }
                .map { modelParser.getProductsResponse(it) }

    }

    fun getPurchaseTokenBlocking(productId: String): String? {
        // Blocks the caller until the stored purchase is read; a token stored for a different
        // product yields null.
        return preferences.purchase.get().toBlocking().value()
                ?.let { if (it.productId == productId) it else null }
                ?.purchaseToken
    }

    internal fun send(purchase: WPurchase): Completable {
        // Marking IN_PROGRESS first records that an upload for this order has started.
        return completable { purchasesTable.updateReceiptStatus(purchase.orderId, WPurchase.Status.IN_PROGRESS) }
                .andThen(single { modelParser.uploadPurchaseReceiptRequest(purchase) })
                .flatMap { networkClient.uploadGoogleReceipt(it) }
                // Upload failures are treated like a server error, so the purchase stays pending
                .onErrorReturn { 500 }
                .flatMapCompletable {
                    // For example, 409 becomes NOT_APPLIED, while 500 from a failed upload or any
                    // unlisted code maps to PENDING.
                    val status = when (it) {
                        200 -> WPurchase.Status.VALIDATED
                        404 -> WPurchase.Status.NOT_FOUND
                        409 -> WPurchase.Status.NOT_APPLIED
                        415 -> WPurchase.Status.INVALID
                        else -> WPurchase.Status.PENDING
                    }


                    if (status == WPurchase.Status.VALIDATED) {
                        GlobalEvents.send(WGlobalEvent.PremiumEvent.Subscribe(purchase.productId))
                    }

                    val user = when (status) {
                        WPurchase.Status.VALIDATED -> preferences.purchase.put(purchase)
                        else -> Completable.complete()
                    }

                    // Completes only after both the preference write and the status update finish.
                    Completable.merge(
                            user,
                            completable { purchasesTable.updateReceiptStatus(purchase.orderId, status) }
                    )
                }
    }

    fun checkCoupon(code: String): Completable {
        return single { modelParser.checkCouponRequest(code) }
                .flatMapCompletable { networkClient.checkCoupon(it) }
    }
}
