/*
 * Creates an EventListPresenter from four dependencies resolved in the Kodein container. Unlike
 * the detail presenter it takes no event id, so it runs as a no-argument binding.
 */
package com.velvaza.wbear.app.ui.home

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.ui.home.actions.events.EventListPresenter
import com.velvaza.wbear.app.ui.home.actions.events.EventsRepository

internal object EventListPresenterProvider : (NoArgBindingKodein) -> EventListPresenter {
    override fun invoke(binding: NoArgBindingKodein): EventListPresenter {
        // RxPreferences comes before DateParser here, which is the reverse of
        // EventDetailPresenter. The order must match this constructor's parameter order, and each
        // lookup uses a null tag.
        return EventListPresenter(
                binding.kodein.Instance<RxPreferences>(EventListPresenterRxPreferencesRef(), null),
                binding.kodein.Instance<DateParser>(EventListPresenterDateParserRef(), null),
                binding.kodein.Instance<MeasureFormatter>(EventListPresenterMeasureFormatterRef(), null),
                binding.kodein.Instance<EventsRepository>(EventListPresenterEventsRepositoryRef(), null))
    }
}
