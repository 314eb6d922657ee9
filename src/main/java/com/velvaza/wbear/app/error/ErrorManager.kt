/*
 * Maps throwables and HTTP status codes onto a fixed set of error Types. A Type is wrapped in
 * ErrorContainer so it can travel through streams and be recovered unchanged by map. Anything
 * unrecognised falls back to TIMEOUT, which is exactly what isRetriable tests for, and unexpected
 * throwables are sent to the crash reporter.
 */
package com.velvaza.wbear.app.error

import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.util.logger.logD
import java.net.SocketTimeoutException
import java.util.NoSuchElementException
import java.util.concurrent.TimeoutException

object ErrorManager : KodeinGlobalAware {
    /**
     * Lazy, so the Kodein lookup happens on the first unmapped error rather than when the object
     * is initialised.
     */
    private val crashReporter: CrashReporter by lazy {
        instance<CrashReporter>()
    }

    enum class Type {
        VALIDATION_EMAIL,
        VALIDATION_REPEAT_PASSWORD,
        VALIDATION_IMAGE,
        MALFORMED_REQUEST,
        UNAUTHORIZED,
        SUBSCRIPTION_REQUIRED,
        VIDEO_REWARD_AVAILABLE,
        FORBIDDEN,
        NOT_FOUND,
        ALREADY_EXISTS,
        TIMEOUT,
        PERMISSION_DENIED,
        PERMISSION_DENIED_FOREVER,
        USER_CANCELED,
        PERSISTENCE,
        CAMERA,
        MEDIA_NOT_AVAILABLE,
        VIDEO_TOO_LONG,
        VIDEO_TOO_BIG_FOR_WIFI,
        VIDEO_TOO_BIG_FOR_MOBILE,
        OUT_OF_SYNC,
        UPDATE_REQUIRED,
        LOCATION,
    }

    /**
     * A data class, so two containers are equal when their types match; it carries no message.
     */
    data class ErrorContainer(val type: Type) : RuntimeException()

    @JvmStatic
    fun map(throwable: Throwable): Type {
        logD("Exception caught: ", ex = throwable)
        return when {
            throwable is ErrorContainer -> throwable.type
            (throwable is TimeoutException || throwable is SocketTimeoutException) -> Type.TIMEOUT
            else -> {
                // NoSuchElementException still maps to TIMEOUT but is not reported.
                if (throwable !is NoSuchElementException) {
                    crashReporter.log(throwable, "Unmapped error: ${throwable::class.java.canonicalName}")
                }

                // Because of this fallback, every unmapped throwable counts as retriable.
                Type.TIMEOUT
            }
        }
    }

    /**
     * For example, 410 maps to OUT_OF_SYNC, while 500 or any unlisted code maps to TIMEOUT.
     */
    fun map(code: Int): Type {
        return when (code) {
            404 -> Type.NOT_FOUND
            403 -> Type.FORBIDDEN
            401 -> Type.UNAUTHORIZED
            402 -> Type.SUBSCRIPTION_REQUIRED
            409 -> Type.ALREADY_EXISTS
            410 -> Type.OUT_OF_SYNC
            else -> Type.TIMEOUT
        }
    }

    @JvmStatic
    fun isRetriable(throwable: Throwable) =
            map(throwable) == Type.TIMEOUT

    @JvmStatic
    fun exception(code: Int) =
            ErrorContainer(map(code))

    @JvmStatic
    fun exception(type: Type) =
            ErrorContainer(type)
}
