/*
 * Holds the event list state: the sort order, whether the data came from the network, and one
 * Entry per event.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import java.util.Date

data class EventListViewModel(
    var sortType: EventListViewModel.SortType,
    val fromNetwork: Boolean,
    val entries: List<EventListViewModel.Entry>
    )
{
    /**
     * The distance may be null. The attendance fields and media URLs are mutable, and both URLs
     * default to null.
     */
    data class Entry(
            val id: String,
            val mediaId: String,
            val name: String,
            val tag: String,
            val location: CharSequence,
            val duration: CharSequence,
            val startDate: Date,
            val distance: Double?,
            var attendantsCount: Int,
            var attending: Boolean,
            var mediaUrl: String? = null,
            var thumbnailUrl: String? = null)

    enum class SortType {DISTANCE, DATE }
}
