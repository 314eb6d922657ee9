/*
 * Type token that lets Kodein resolve EventsTable by its generic type for EventsRepository.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.EventsTable

class EventsRepositoryEventsTableRef : TypeReference<EventsTable>()
