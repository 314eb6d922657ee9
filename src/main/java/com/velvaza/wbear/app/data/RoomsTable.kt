/*
 * Room table contract built on the generic DatabaseTable, keyed by String, with queries for unread
 * totals and per-profile lookup.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.network.chat.WRoom
import com.sellelia.izan.rxtables.core.DatabaseTable

interface RoomsTable : DatabaseTable<WRoom, String> {
    fun getUnreadCount(): Int
    fun findByProfile(id: String): WRoom?
    fun markAsRead(roomId: String, profileId: String): Boolean
}
