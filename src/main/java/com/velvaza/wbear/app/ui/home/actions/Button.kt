/*
 * Quick-action button with a string-resource title that is enabled by default and passes its
 * arguments to QuickActionButton in a different order.
 */
package com.velvaza.wbear.app.ui.home.actions

import androidx.annotation.StringRes

internal class Button(@StringRes title: Int,
                     enabled: Boolean = true,
                     action: () -> Unit) : QuickActionButton(enabled, title, action)
