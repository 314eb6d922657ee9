package com.velvaza.wbear.app.network.chat

import java.util.Date

data class WChatEvent(
    val date: Date,
    val type: WChatEventType
)
