/*
 * Contract for showing notifications about new chat messages and activities and for hiding them
 * per room or all at once. The companion holds shared extra key names.
 */
package com.velvaza.wbear.app.ui

import com.velvaza.wbear.app.data.WActivity
import com.velvaza.wbear.app.network.chat.WMessage

interface Notifications {

    companion object {
        const val EXTRA_PAYLOAD = "payload"
        const val EXTRA_ACTIVITY_ID = "EXTRA_ACTIVITY_ID"
        const val EXTRA_ROOM_ID = "EXTRA_ROOM_ID"
    }

    fun newChatMessage(message: WMessage)

    fun hideRoomNotifications(roomId: String)

    fun hideAllNotifications()

    fun newActivity(activity: WActivity)
}
