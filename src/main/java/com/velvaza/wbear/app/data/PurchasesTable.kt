/*
 * Adds two operations to the WPurchase table: updating a receipt status by order id, and listing
 * pending purchases.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.ui.premium.WPurchase
import com.sellelia.izan.rxtables.core.DatabaseTable

interface PurchasesTable : DatabaseTable<WPurchase, String> {

    fun updateReceiptStatus(orderId : String, newStatus : WPurchase.Status) : Boolean

    fun getPending() : List<WPurchase>

}
