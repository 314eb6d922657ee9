/*
 * Immutable value holder for one event listing, with its dates, timezone, city, optional distance
 * and attendance state.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import java.util.Date

data class WEvent (
    val id: String,
    val mediaId: String,
    val name: String,
    val tag: String,
    val startDate: Date,
    val endDate: Date,
    val timezone: String,
    val city: String,
    val distance: Double?,
    val attendantsCount: Int,
    val attending: Boolean,
)
