package com.velvaza.wbear.app.ui.home.actions

import android.support.annotation.StringRes

/**
 * The private constructor limits instances to subclasses declared inside this class.
 */
sealed class QuickActionButton private constructor(enabled: Boolean,
                                                   @StringRes val title: Int,
                                                   val action: () -> Unit) : QuickActionItem(enabled) {

}
