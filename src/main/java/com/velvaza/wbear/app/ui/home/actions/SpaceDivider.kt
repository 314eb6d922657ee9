package com.velvaza.wbear.app.ui.home.actions

/**
 * A single shared instance, private, so only this file can use it.
 */
private object SpaceDivider : QuickActionItem(true, null)
