/*
 * Logging extensions on any object pass messages to a PlatformLogger taken from the global Kodein
 * container, and do nothing when the LOGS_ENABLED flag is false.
 */
package com.velvaza.wbear.app.util.logger

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance

/**
 * These match android.util.Log's VERBOSE through ERROR values, so AndroidPlatformLogger routes
 * each one to its branch.
 */
private const val PRIORITY_VERBOSE = 2
private const val PRIORITY_DEBUG = 3
private const val PRIORITY_INFO = 4
private const val PRIORITY_WARN = 5
private const val PRIORITY_ERROR = 6

/**
 * Resolved on the first log call, so global Kodein must already hold a PlatformLogger binding by
 * then.
 */
private val logger: PlatformLogger by lazy { Kodein.global.instance<PlatformLogger>() }
private val loggingEnabled: Boolean by lazy { Kodein.global.instance<Boolean>("LOGS_ENABLED") }

/**
 * Default tag such as "[WLogger] Foo (1a2b3c)", with the receiver's hash code in hex to tell
 * instances apart.
 */
val Any.loggingTag get() = "[WLogger] ${javaClass.simpleName} (${Integer.toHexString(hashCode())})"

fun Any.logV(
        message: String?,
        tag: String = loggingTag,
        ex: Throwable? = null
) {
    // Checked before the logger is touched, so with logging off the logger is never resolved.
    if (!loggingEnabled) return
    logger.log(PRIORITY_VERBOSE, tag, message, ex)
}

fun Any.logD(
        message: String?,
        tag: String = loggingTag,
        ex: Throwable? = null
) {
    if (!loggingEnabled) return
    logger.log(PRIORITY_DEBUG, tag, message, ex)
}

fun Any.logI(
        message: String?,
        tag: String = loggingTag,
        ex: Throwable? = null
) {
    if (!loggingEnabled) return
    logger.log(PRIORITY_INFO, tag, message, ex)
}

fun Any.logW(
        message: String?,
        tag: String = loggingTag,
        ex: Throwable? = null
) {
    if (!loggingEnabled) return
    logger.log(PRIORITY_WARN, tag, message, ex)
}

fun Any.logE(
        message: String?,
        tag: String = loggingTag,
        ex: Throwable? = null
) {
    if (!loggingEnabled) return
    logger.log(PRIORITY_ERROR, tag, message, ex)
}
