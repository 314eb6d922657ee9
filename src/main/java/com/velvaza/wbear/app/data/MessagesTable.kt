/*
 * Declares a table of chat messages keyed by String id, adding room-scoped queries for unread
 * count, listing, latest message and deletion.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.network.chat.WMessage
import com.sellelia.izan.rxtables.core.DatabaseTable

interface MessagesTable : DatabaseTable<WMessage, String> {

    fun getUnreadCountInRoom(id: String, after: String?): Int

    fun findByRoom(id: String): List<WMessage>

    fun findLastInRoom(id: String): WMessage?

    fun deleteInRoom(id: String): Boolean

}
