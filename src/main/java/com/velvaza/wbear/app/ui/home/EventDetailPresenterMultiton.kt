/*
 * Builds an EventDetailPresenter for one event. Kodein passes the event id string in as the
 * binding argument, and the other four dependencies are looked up in the container.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.BindingKodein
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.ui.home.actions.events.EventDetailPresenter
import com.velvaza.wbear.app.ui.home.actions.events.EventsRepository

/**
 * The binding receives an argument along with the container, so it takes BindingKodein rather than
 * NoArgBindingKodein.
 */
internal object EventDetailPresenterMultiton : (BindingKodein, String) -> EventDetailPresenter {
    override fun invoke(binding: BindingKodein, eventId: String): EventDetailPresenter {
        // The eventId comes first and is passed through unchanged. The DateParser, RxPreferences,
        // MeasureFormatter and EventsRepository lookups each use a null tag, which selects the
        // untagged binding.
        return EventDetailPresenter(
                eventId,
                binding.kodein.Instance<DateParser>(EventDetailPresenterDateParserRef(), null),
                binding.kodein.Instance<RxPreferences>(EventDetailPresenterRxPreferencesRef(), null),
                binding.kodein.Instance<MeasureFormatter>(EventDetailPresenterMeasureFormatterRef(), null),
                binding.kodein.Instance<EventsRepository>(EventDetailPresenterEventsRepositoryRef(), null))
    }
}
