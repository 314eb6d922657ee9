/*
 * Type token that names CrashReporter for Kodein lookups in NavigatorBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.config.CrashReporter

class NavigatorCrashReporterType : TypeReference<CrashReporter>()
