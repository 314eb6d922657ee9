/*
 * Holds a notification's content as exactly one of two cases: a chat message or an activity.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.network.chat.WMessage

sealed class WNotificationPayload {
    class Message(val content: WMessage): WNotificationPayload()
    class Activity(val content: WActivity): WNotificationPayload()
}
