/*
 * Declares a String-keyed table of parties that can be listed by event.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.ui.home.actions.events.WParty
import com.sellelia.izan.rxtables.core.DatabaseTable

interface PartiesTable : DatabaseTable<WParty, String> {

    fun findByEvent(id: String): List<WParty>

}
