/*
 * Type token that names AdsManager for Kodein lookups in BillingBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.premium.AdsManager

class BillingAdsManagerType : TypeReference<AdsManager>()
