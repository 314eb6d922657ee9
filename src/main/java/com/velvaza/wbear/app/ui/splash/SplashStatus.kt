/*
 * Ordered startup steps; the first constant is where the splash flow begins.
 */
package com.velvaza.wbear.app.ui.splash

enum class SplashStatus {
    CHECK_SESSION,
    INITIALIZE,
    GET_CONFIG,
    UPDATE_USER,
    PUSH_NOTIFICATIONS
}
