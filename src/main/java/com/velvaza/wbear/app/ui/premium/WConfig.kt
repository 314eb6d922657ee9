/*
 * Bundles a user's id, role, subscription, features, settings, profiles and feeds in one value.
 */
package com.velvaza.wbear.app.ui.premium

import com.velvaza.wbear.app.ui.home.WFeed

data class WConfig(val userId: String, val profiles: List<WConfigProfile>, val role: WUserRole, val subscription: WSubscription, val features: WFeatures, val settings: WSettings, val feeds: List<WFeed>)
