/*
 * Holds one batch of chat events with an optional last-event date and sequence.
 */
package com.velvaza.wbear.app.network.chat

import java.util.Date

data class WChatSyncSlice(
    val lastEventDate: Date?,
    val sequence: Int?,
    val events: List<WChatEvent>
)
