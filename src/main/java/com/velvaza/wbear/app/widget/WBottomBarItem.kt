/*
 * Lists the two kinds of bar entries: Section tabs that can be selected, and Action buttons that
 * run a callback.
 */
package com.velvaza.wbear.app.widget

import android.view.View
import androidx.annotation.DrawableRes

sealed class WBottomBarItem(@DrawableRes val icon: Int) {
    class Section(@DrawableRes icon: Int) : WBottomBarItem(icon)
    class Action(@DrawableRes icon: Int, val action: (View) -> Unit) : WBottomBarItem(icon)
}
