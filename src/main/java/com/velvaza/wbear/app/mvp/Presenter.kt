/*
 * Presenter contract: a view bound through onCreate, five lifecycle callbacks, and a shared
 * navigator and crash reporter.
 */
package com.velvaza.wbear.app.mvp

import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.ui.Navigator

interface Presenter<V> {

    val navigator: Navigator
    val crashReporter: CrashReporter

    val view: V?

    fun onCreate(view: V)

    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()

}
