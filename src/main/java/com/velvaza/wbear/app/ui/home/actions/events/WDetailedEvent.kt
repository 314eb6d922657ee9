/*
 * Immutable model of one event with its attendant count, notable attendants and nested parties.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import java.util.Date

/**
 * Only distance and ticketsUrl may be null; every other field, including endDate and web, must be
 * supplied.
 */
data class WDetailedEvent(
    val id: String,
    val mediaId: String,
    val name: String,
    val description: String,
    val tag: String,
    val startDate: Date,
    val endDate: Date,
    val timezone: String,
    val city: String,
    val distance: Double?,
    val attendantsCount: Int,
    val attending: Boolean,
    val notableAttendants: List<WAttendant>,
    val web: String,
    val ticketsUrl: String?,
    val parties: List<WParty>,
    val fromNetwork: Boolean
)
