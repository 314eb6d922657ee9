package com.velvaza.wbear.app.ui.home.actions

/**
 * A single shared instance serves every space divider.
 */
internal object SpaceDivider : QuickActionItem(true)
