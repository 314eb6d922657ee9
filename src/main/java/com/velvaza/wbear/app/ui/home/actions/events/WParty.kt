/*
 * Immutable holder for one party, linked to its event through eventId.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import java.util.Date

/**
 * Unlike WEvent, endDate may be null here, and latitude and longitude are separately nullable, so
 * either can be absent alone.
 */
data class WParty (
    val id: String,
    val eventId: String,
    val name: String,
    val description: String?,
    val startDate: Date,
    val endDate: Date?,
    val timezone: String,
    val latitude: Double?,
    val longitude: Double?,
    val venue: String,
    val address: String?,
    val hotspot: Boolean,
    val attendantsCount: Int,
    val attending: Boolean,
)
