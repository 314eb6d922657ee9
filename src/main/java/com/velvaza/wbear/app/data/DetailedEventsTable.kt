/*
 * Declares a database table type for WDetailedEvent records, parameterized with String.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.ui.home.actions.events.WDetailedEvent
import com.sellelia.izan.rxtables.core.DatabaseTable

interface DetailedEventsTable : DatabaseTable<WDetailedEvent, String>
