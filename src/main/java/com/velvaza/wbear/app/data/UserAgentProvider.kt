/*
 * Supplies a user agent string and leaves how it is built to implementers.
 */
package com.velvaza.wbear.app.data

interface UserAgentProvider {
    val userAgent: String
}
