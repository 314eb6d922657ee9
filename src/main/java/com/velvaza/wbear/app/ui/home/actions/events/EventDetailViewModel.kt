/*
 * Display state for one event detail screen, built in the presenter from a detailed event plus the
 * active profile's id and avatar.
 */
package com.velvaza.wbear.app.ui.home.actions.events

/**
 * Only attendantsCount and attending are var, so they can change in place after the model is
 * built.
 */
data class EventDetailViewModel(
        val id: String,
        val mediaId: String,
        val name: String,
        val description: String,
        val tag: String,
        val title: CharSequence,
        val notableAttendants: List<AttendantViewModel>,
        val web: String?,
        val ticketsUrl: String?,
        val parties: List<EventPartyViewModel>,
        val activeProfileId: String,
        val activeProfileAvatarId: String?,
        val fromNetwork: Boolean,
        var attendantsCount: Int,
        var attending: Boolean
)
