/*
 * Sends log calls to android.util.Log, choosing the method by priority.
 */
package com.velvaza.wbear.app.util.logger

import android.util.Log

class AndroidPlatformLogger : PlatformLogger {
    override fun log(priority: Int, tag: String, message: String?, ex: Throwable?): Int =
        when (priority) {
            // Without a throwable a null message becomes an empty string; any priority not matched
            // below logs as verbose.
            Log.DEBUG -> if (ex == null) Log.d(tag, message ?: "") else Log.d(tag, message, ex)
            Log.INFO -> if (ex == null) Log.i(tag, message ?: "") else Log.i(tag, message, ex)
            Log.WARN -> if (ex == null) Log.w(tag, message ?: "") else Log.w(tag, message, ex)
            Log.ERROR -> if (ex == null) Log.e(tag, message ?: "") else Log.e(tag, message, ex)
            else -> if (ex == null) Log.v(tag, message ?: "") else Log.v(tag, message, ex)
        }
}
