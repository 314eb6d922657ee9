package com.velvaza.wbear.app.ui.home.actions

/**
 * Display callbacks the presenter invokes on the ui scheduler.
 */
interface QuickActionsView {

    fun showProfileAvatar(id: String)

    fun showProfileName(name: String)

    fun showPrivateViewersBadge(count: Int?)
}
