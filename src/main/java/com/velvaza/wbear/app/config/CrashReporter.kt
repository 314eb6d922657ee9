/*
 * Declares crash reporting: set or clear the active profile id, and log an error as a throwable, a
 * message, or both.
 */
package com.velvaza.wbear.app.config

interface CrashReporter {
    fun setActiveProfileId(id: String)
    fun clearActiveProfileId()
    fun log(throwable: Throwable, message: String)
    fun log(throwable: Throwable)
    fun log(message: String)
}
