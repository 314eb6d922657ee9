/*
 * One shared QuickActionItem instance, constructed with its flag set to true.
 */
package com.velvaza.wbear.app.ui.home.actions

internal object LineDivider : QuickActionItem(true)
