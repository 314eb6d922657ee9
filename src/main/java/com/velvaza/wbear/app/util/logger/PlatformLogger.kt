/*
 * Abstraction over a log sink that takes a priority, a tag, an optional message and an optional
 * throwable.
 */
package com.velvaza.wbear.app.util.logger

interface PlatformLogger {
    fun log(priority: Int, tag: String, message: String?, ex: Throwable?): Int
}
