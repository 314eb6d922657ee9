package com.velvaza.wbear.app.ui.home.actions

import androidx.annotation.StringRes

/**
 * Sealed: its subclasses are Icon, Image and Button, declared beside it in this package.
 */
sealed class QuickActionButton protected constructor(enabled: Boolean,
                                                   @StringRes val title: Int,
                                                   val action: () -> Unit) : QuickActionItem(enabled) {

}
