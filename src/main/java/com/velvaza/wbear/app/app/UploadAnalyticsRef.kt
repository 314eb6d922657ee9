package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.config.Analytics

/**
 * A TypeReference object so that we can obtain the correct [Analytics]
 */
internal class UploadAnalyticsRef : TypeReference<Analytics>()
