/*
 * Type token that lets Kodein look up the BillingManager binding by its full generic type.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.premium.BillingManager

class BillingManagerRef : TypeReference<BillingManager>()
