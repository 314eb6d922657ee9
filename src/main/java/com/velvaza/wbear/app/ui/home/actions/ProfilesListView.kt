/*
 * Screen contract: paged profile entries plus header info, subscription error, hiding and
 * reloading.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.mvp.LcePagedView

interface ProfilesListView : LcePagedView<List<WProfileListEntry>> {
    fun showSubscriptionRequiredError()
    fun showInfo(info: ProfilesListInfo)
    fun hideProfile(id: String)
    fun reloadUI()
}
