/*
 * Declares a chat participant table keyed by a String pair, queried by room or profile, with
 * room-wide deletion.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.network.chat.WParticipant
import com.sellelia.izan.rxtables.core.DatabaseTable

interface ParticipantsTable : DatabaseTable<WParticipant, Pair<String, String>> {

    fun findByRoom(id: String): List<WParticipant>

    fun findByProfile(id: String): WParticipant?

    fun deleteInRoom(id: String): Boolean

}
