/*
 * Callbacks TimelinePresenter uses to show a loading state, the mapped timeline and fetched
 * profiles.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.ActivityViewModel
import com.velvaza.wbear.app.data.WProfile

interface TimelineView {
    fun showContent(content: List<ActivityViewModel>)
    fun showLoading()
    fun showProfiles(profiles: List<WProfile>)
}
