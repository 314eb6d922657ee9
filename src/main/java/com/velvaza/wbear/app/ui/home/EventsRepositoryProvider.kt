/*
 * Assembles an EventsRepository from location, parsing, network and two table dependencies. Each
 * one is fetched from the Kodein container through its own type token.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.data.DetailedEventsTable
import com.velvaza.wbear.app.data.EventsTable
import com.velvaza.wbear.app.data.ModelParser
import com.velvaza.wbear.app.network.LocationController
import com.velvaza.wbear.app.network.NetworkClient
import com.velvaza.wbear.app.ui.home.actions.events.EventsRepository

/**
 * The object holds no fields, so one shared instance can serve as the binding function for every
 * resolution.
 */
internal object EventsRepositoryProvider : (NoArgBindingKodein) -> EventsRepository {
    override fun invoke(binding: NoArgBindingKodein): EventsRepository {
        // Two distinct tables are requested, EventsTable and then DetailedEventsTable, in the
        // constructor's order. Every lookup passes a null tag, so each resolves the untagged
        // binding of its type.
        return EventsRepository(
                binding.kodein.Instance<LocationController>(EventsRepositoryLocationControllerRef(), null),
                binding.kodein.Instance<ModelParser>(EventsRepositoryModelParserRef(), null),
                binding.kodein.Instance<NetworkClient>(EventsRepositoryNetworkClientRef(), null),
                binding.kodein.Instance<EventsTable>(EventsRepositoryEventsTableRef(), null),
                binding.kodein.Instance<DetailedEventsTable>(EventsRepositoryDetailedEventsTableRef(), null))
    }
}
