/*
 * Defines a sealed set of row types: a dated header, a detailed entry and a single divider object,
 * so a `when` over them can cover every case without an else branch.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import java.util.Date

sealed class EventPartyViewModel {

    data class Header(val date: Date, val formattedDate: CharSequence) : EventPartyViewModel()

    /**
     * attendantsCount and attending are var, so an entry can be updated in place; both still count
     * in equals and hashCode.
     */
    data class Entry(
        val id: String,
        val name: String,
        val description: String?,
        val startDate: Date,
        val endDate: Date?,
        val formattedDate: CharSequence,
        val latitude: Double?,
        val longitude: Double?,
        val address: String?,
        val formattedAddress: CharSequence,
        val hotspot: Boolean,
        val index: Int,
        var attendantsCount: Int,
        var attending: Boolean
    ) : EventPartyViewModel()

    object Divider : EventPartyViewModel()
}
