/*
 * Type token that lets Kodein resolve the EventsRepository binding by its generic type for
 * EventDetailPresenter.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.ui.home.actions.events.EventsRepository

class EventDetailPresenterEventsRepositoryRef : TypeReference<EventsRepository>()
