package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.config.CrashReporter

/**
 * A TypeReference object so that the [CrashReporter] for the [ModelParser] can be retrieved from Kodein
 */
internal class ModelParserCrashReporterRef : TypeReference<CrashReporter>()
