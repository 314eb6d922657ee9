package com.velvaza.wbear.app.network.chat

import java.util.Date

/**
 * One entry of the chat event stream: what happened (type) and when.
 */
data class WChatEvent(val date: Date, val type: WChatEventType)
