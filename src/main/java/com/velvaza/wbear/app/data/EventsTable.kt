/*
 * Declares a database table type for WEvent records and adds a bulk setAll operation.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.ui.home.actions.events.WEvent
import com.sellelia.izan.rxtables.core.DatabaseTable

interface EventsTable : DatabaseTable<WEvent, String> {

    fun setAll(items: Collection<WEvent>)

}
