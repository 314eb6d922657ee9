/*
 * Exception recording which splash step failed, with the underlying cause.
 */
package com.velvaza.wbear.app.ui.splash

data class SplashError(val status: SplashStatus, val error: Throwable) : Exception("Splash error at $status", error)
