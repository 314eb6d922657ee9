/*
 * Pairs a list of events with a fromNetwork flag.
 */
package com.velvaza.wbear.app.ui.home.actions.events

data class WEventFeed (
    val fromNetwork: Boolean,
    val events: List<WEvent>
)
