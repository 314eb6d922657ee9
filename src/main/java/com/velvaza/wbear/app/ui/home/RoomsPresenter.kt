/*
 * Drives the rooms screen. onCreate subscribes to the chat sync status and passes each status to
 * the view. loadRooms fetches the rooms, turns each one into a RoomViewModel for the active
 * profile, and shows the list.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.toRoomViewModel
import com.velvaza.wbear.app.mvp.RxPresenter
import com.velvaza.wbear.app.network.MapGenerator
import com.velvaza.wbear.app.network.chat.ChatController

class RoomsPresenter(
    private val chat: ChatController,
    private val preferences: RxPreferences,
    private val mapGenerator: MapGenerator
) : RxPresenter<RoomsView>() {

    override fun onCreate(view: RoomsView) {
        super.onCreate(view)

        // onErrorReturn turns a stream failure into a single null, which the null check skips, so
        // the stream ends quietly instead of reaching an error handler.
        chat.syncStatus()
            .onErrorReturn { null }
            .applySchedulers()
            .subscribe { status ->
                if (status != null) {
                    view.showSyncStatusChanged(status)
                }
            }
            .track()
    }

    fun loadRooms() {
        // zipWith maps rooms only once both the room list and the active profile id have arrived.
        // A failure in either source goes to the error handler.
        chat.getRooms()
            .subscribeOn(ioScheduler)
            .zipWith(preferences.activeProfileId.getOrThrow()) { rooms, accountId ->
                rooms.map { it.toRoomViewModel(mapGenerator, accountId) }
            }
            .observeOn(uiScheduler)
            .doOnSubscribe { view?.showLoading() }
            .subscribe(
                { rooms -> view?.showContent(rooms) },
                { error ->
                    // Every error reaches the view through the timeout error state.
                    ErrorManager.map(error)
                    view?.showTimeoutError()
                }
            )
            .track()
    }

}
