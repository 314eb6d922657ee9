@file:JvmName("CrashReporterKt")

package com.velvaza.wbear.app.config

// TL; DR function to implement avoidance over native unpredictable behavior
// that surfaces as an IllegalStateException.
inline fun CrashReporter.antiSamsungShield(crossinline block: () -> Unit) {
    // Only IllegalStateException is caught and logged; any other exception from block still
    // reaches the caller.
    try {
        block()
    } catch (e: IllegalStateException) {
        log(e, "Samsung strikes back.")
    }
}
