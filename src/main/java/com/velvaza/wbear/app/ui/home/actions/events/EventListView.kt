/*
 * Extends LceView for EventListViewModel with callbacks for registration results and sort changes.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import com.velvaza.wbear.app.mvp.LceView

interface EventListView : LceView<EventListViewModel>
{
    fun showRegisterSuccess(eventId: String)
    fun showUnregisterSuccess(eventId: String)
    fun updateSort(newSort: EventListViewModel.SortType)
}
