/*
 * Callbacks for the rooms screen: list states inherited from LceView, plus single-item updates for
 * messages and rooms, read receipts and sync status.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.MessageViewModel
import com.velvaza.wbear.app.data.RoomViewModel
import com.velvaza.wbear.app.mvp.LceView
import com.velvaza.wbear.app.network.chat.WSyncStatus

interface RoomsView : LceView<List<RoomViewModel>> {

    fun showMessageAdded(item: MessageViewModel)
    fun showMessageChanged(message: MessageViewModel)
    fun showMessageDeleted(roomId: String, messageId: String)

    fun showRoomAdded(item: RoomViewModel)
    fun showRoomChanged(item: RoomViewModel)
    fun showRoomDeleted(id: String)

    /**
     * Carries both the room id and the profile id.
     */
    fun showRoomRead(id: String, profileId: String)

    fun showSyncStatusChanged(status: WSyncStatus)


}
