/*
 * Connects the billing client to the app's purchase state. start opens a connection only when the
 * device is online. After a successful setup, the owned subscriptions are queried and handed to
 * purchasesManager, and onPurchasesUpdated does the same with purchases as they arrive; both steps
 * need an active profile id. subscribe looks up product details off the main thread, picks the
 * offer for the requested base plan and launches the purchase flow from the current activity.
 * getProducts merges store details for the first known product into the list that purchasesManager
 * returns.
 */
package com.velvaza.wbear.app.ui.home.premium

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.extensions.singleEmitter
import com.velvaza.wbear.app.network.ConnectivityController
import com.velvaza.wbear.app.ui.NavigatorActivityCallbacks
import com.velvaza.wbear.app.ui.premium.AdsManager
import com.velvaza.wbear.app.ui.premium.BillingManager
import com.velvaza.wbear.app.ui.premium.PurchasesManager
import com.velvaza.wbear.app.ui.premium.WAdMedia
import com.velvaza.wbear.app.ui.premium.WProduct
import com.velvaza.wbear.app.ui.premium.WProductInfo
import com.velvaza.wbear.app.util.logger.logI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Completable
import rx.Single

/**
 * Acts as the BillingManager for callers and as both listeners of the one client it owns, so
 * connection and purchase callbacks come back into this same instance.
 */
class AndroidBillingManager(
    context: Context,
    private val preferences: RxPreferences,
    private val adsManager: AdsManager,
    private val purchasesManager: PurchasesManager,
    private val connectivityController: ConnectivityController,
) : BillingManager, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Because the client is built with this instance as its listener, results of every flow
     * started by launchBillingFlow arrive in onPurchasesUpdated.
     */
    private val client = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * The isReady check avoids opening a second connection. When offline, nothing is started and
     * nothing here retries later. Any exception is swallowed.
     */
    override fun start() = runCatching {
        if (client.isReady) return@runCatching

        if (connectivityController.isConnected) {
            client.startConnection(this)
        }
    }.getOrElse {
        /* ignored */
    }

    /**
     * Only a ready client is ended, and any exception is swallowed, so a repeated call does
     * nothing.
     */
    override fun stop() = runCatching {
        if (!client.isReady) return@runCatching

        client.endConnection()
    }.getOrElse {
        /* ignored */
    }

    override fun subscribe(newProduct: WProduct, oldBasePlanId: String?) {
        withActivity { activity ->
            withSession { sessionId ->
                activity.lifecycleScope.launch {
                    // Runs on Dispatchers.Default because getPurchaseTokenBlocking blocks. It
                    // yields null when the query fails or no offer matches, and then no flow is
                    // launched.
                    val params = withContext(Dispatchers.Default) {
                        val params = QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                listOf(
                                    QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(newProduct.productId)
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build()
                                )
                            ).build()

                        val result = client.queryProductDetails(params)
                        val (billingResult, products) = result
                        // Only the first returned product is used. Its offer is the first one
                        // whose basePlanId equals the requested id. For example, asking for base
                        // plan yearly on a product with monthly and yearly offers picks the yearly
                        // offer's token.
                        val product = products?.firstOrNull()
                        val newOffer = product?.subscriptionOfferDetails?.firstOrNull {
                            it.basePlanId == newProduct.basePlanId
                        }

                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                            product != null && newOffer != null
                        ) {
                            val billingFlowParams = BillingFlowParams.newBuilder()
                                .setObfuscatedAccountId(sessionId)
                                .setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setOfferToken(newOffer.offerToken)
                                            .setProductDetails(product)
                                            .build()
                                    )
                                )

                            // The old subscription is replaced only when there is an old base
                            // plan and the stored purchase of this subscription product has a
                            // non-blank token. DEFERRED means the replacement takes
                            // effect later rather than at once. Otherwise the flow starts as a
                            // plain new subscription.
                            if (oldBasePlanId != null && oldBasePlanId.isNotBlank()) {
                                // The token is looked up by the new product's own id, so the
                                // replacement is a switch between base plans of the same
                                // subscription product.
                                val token = purchasesManager.getPurchaseTokenBlocking(newProduct.productId)
                                if (token != null && token.isNotBlank()) {
                                    billingFlowParams.setSubscriptionUpdateParams(
                                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                            .setOldPurchaseToken(token)
                                            .setSubscriptionReplacementMode(
                                                BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED,
                                            )
                                            .build()
                                    )
                                }
                            }

                            billingFlowParams.build()
                        } else null
                    }

                    if (params != null) {
                        // Runs back on the lifecycleScope dispatcher, and the coroutine is
                        // cancelled if the activity is destroyed first. The flow's outcome is
                        // delivered to onPurchasesUpdated, not here.
                        client.launchBillingFlow(activity, params)
                    }
                }
            }
        }
    }

    /**
     * Only the first product from purchasesManager is queried. A non-OK response code or an empty
     * result ends the Single with an error rather than an empty list.
     */
    override fun getProducts(): Single<List<WProductInfo>> {
        return purchasesManager.getProducts().flatMap { wProducts ->
            singleEmitter { emitter ->
                val productId = wProducts.firstOrNull()?.productId
                val params = QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        if (productId != null) {
                            listOf(
                                QueryProductDetailsParams.Product.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .setProductId(productId)
                                    .build()
                            )
                        } else {
                            emptyList()
                        }
                    ).build()

                // The callback is asynchronous, and the Single completes only when it fires.
                client.queryProductDetailsAsync(params) { result, products ->
                    val product = products.firstOrNull()
                    if (result.responseCode == BillingClient.BillingResponseCode.OK && product != null) {
                        emitter.onSuccess(wProducts.mergeProducts(product))
                    } else {
                        emitter.onError(Error("Failed to get sku details. Response code = ${result.responseCode}"))
                    }
                }
            }
        }
    }

    override fun getAds(): Single<List<WAdMedia>> = adsManager.getSubscriptionAds()

    override fun checkCoupon(code: String): Completable = purchasesManager.checkCoupon(code)

    /**
     * Reconnects through start, so if the device is offline at that moment the client stays
     * disconnected until start is called again.
     */
    override fun onBillingServiceDisconnected() {
        start()
    }

    /**
     * A failed setup returns early. On success, purchasesManager receives every subscription the
     * store reports as owned each time a connection is set up. A non-OK query result is dropped
     * without notice.
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return

        withSession {
            client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ) { r, purchases ->
                if (r.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchasesManager.add(purchases.map { it.toWModel() })
                }
            }
        }
    }

    /**
     * Non-OK results, such as a cancelled flow, and null lists are only logged. Purchases are
     * recorded only while a profile is active.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        logI("onPurchasesUpdated(responseCode=${result.responseCode},  purchases=$purchases)")

        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return

        withSession {
            purchasesManager.add(purchases.map { it.toWModel() })
        }
    }

    /**
     * Uses whatever activity NavigatorActivityCallbacks currently holds. When it is null, the
     * block is skipped silently.
     */
    private inline fun withActivity(block: (FragmentActivity) -> Unit) {
        NavigatorActivityCallbacks.activity?.let(block)
    }

    /**
     * Reads the current active profile id. A null id skips the block, so nothing is launched or
     * recorded without a profile.
     */
    private inline fun withSession(block: (String) -> Unit) {
        preferences.activeProfileId.source.get()?.let(block)
    }
}
