/*
 * Type token for Analytics from the config package, readable by Kodein at runtime.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.config.Analytics

class GetFeedUseCaseProviderAnalyticsToken : TypeReference<Analytics>()
