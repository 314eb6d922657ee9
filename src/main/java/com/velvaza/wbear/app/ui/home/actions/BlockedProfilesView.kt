/*
 * View contract for a paged list of blocked profiles, plus confirmation of an unblock by id.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.mvp.LcePagedView

interface BlockedProfilesView : LcePagedView<List<WBlockedProfile>> {
    fun showProfileUnblocked(id: String)
}
