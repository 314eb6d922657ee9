/*
 * Type token that names PurchasesManager for Kodein lookups in BillingBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.premium.PurchasesManager

class BillingPurchasesManagerType : TypeReference<PurchasesManager>()
