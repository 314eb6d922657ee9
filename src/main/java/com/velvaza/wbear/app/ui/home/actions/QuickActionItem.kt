/*
 * Base for quick action entries, carrying an enabled flag that is true by default.
 */
package com.velvaza.wbear.app.ui.home.actions

sealed class QuickActionItem(val enabled: Boolean = true)
