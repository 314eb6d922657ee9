/*
 * Lists the three network connection states a caller can report.
 */
package com.velvaza.wbear.app.network

enum class WConnectionType {
    NOT_CONNECTED,
    WIFI,
    MOBILE
}
