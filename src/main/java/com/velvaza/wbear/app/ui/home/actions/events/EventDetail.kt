/*
 * Builds an EventDetailFragment whose arguments Bundle carries the event id under ARG_EVENT_ID.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import android.os.Bundle

private const val ARG_EVENT_ID = "ARG_EVENT_ID"

fun EventDetailFragment(id: String) = EventDetailFragment().apply {
    arguments = Bundle().apply {
        putString(ARG_EVENT_ID, id)
    }
}
