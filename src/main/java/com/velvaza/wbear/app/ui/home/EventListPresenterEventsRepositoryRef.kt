/*
 * Type token that lets Kodein resolve the EventsRepository binding by its generic type for
 * EventListPresenter.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.home.actions.events.EventsRepository

class EventListPresenterEventsRepositoryRef : TypeReference<EventsRepository>()
