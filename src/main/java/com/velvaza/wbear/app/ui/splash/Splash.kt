/*
 * Gives the fixed two-line version label shown on the splash screen.
 */
package com.velvaza.wbear.app.ui.splash

val appVersion: String get() = "Version 2.7.1\nBuild 334"
