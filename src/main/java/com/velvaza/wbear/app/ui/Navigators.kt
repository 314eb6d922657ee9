package com.velvaza.wbear.app.ui

import com.velvaza.wbear.app.app.BaseActivity

/**
 * Shortcut to the activity tracked by NavigatorActivityCallbacks, or null when none is tracked.
 */
val currentActivity: BaseActivity? get() = NavigatorActivityCallbacks.activity
