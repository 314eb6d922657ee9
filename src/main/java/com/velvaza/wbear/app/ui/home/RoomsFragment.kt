/*
 * Lists the active profile's chat rooms and keeps the list current. The presenter fills the list
 * through showContent. After that, onGlobalEventReceived turns each chat event into a view model
 * and routes it to a show method that edits one row. Rows are matched by room id, and messages
 * inside a row by message id. The active profile id from preferences decides whether a room can be
 * listed and whose read events clear a badge. The empty view is updated wherever the row count may
 * change.
 */
package com.velvaza.wbear.app.ui.home

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.MessageViewModel
import com.velvaza.wbear.app.data.RoomViewModel
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.isMine
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.toMessageViewModel
import com.velvaza.wbear.app.extensions.toRoomViewModel
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.MapGenerator
import com.velvaza.wbear.app.network.chat.WChatEventType
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.network.chat.WRoom
import com.velvaza.wbear.app.network.chat.WSyncStatus
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.velvaza.wbear.app.widget.recyclerview.bindView
import kotlinx.android.synthetic.main.fragment_rooms.*

/**
 * The chat tab's root: the rooms of the active profile, newest conversation first. Chat events
 * reach it as global events and are applied to the rows in place.
 */
class RoomsFragment : MvpFragment<RoomsPresenter>(), RoomsView {

    // Both are resolved from the container on first access, not when the fragment is created.
    private val mapGenerator: MapGenerator by lazy { instance<MapGenerator>() }
    private val preferences: RxPreferences by lazy { instance<RxPreferences>() }

    // Created with the fragment, before any view exists; tapping a row opens that room's chat.
    private val adapter = Adapter { room -> navigator.goToChat(room.id) }

    override fun layoutResId() = R.layout.fragment_rooms

    // The presenter receives this fragment through onCreate as soon as it is built, before
    // onViewCreated asks it to load.
    override fun onCreatePresenter() = kodein.instance<RoomsPresenter>().apply { onCreate(this@RoomsFragment) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.roomspresenter_chatsdefault_title)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Pull-to-refresh and the first display both call loadRooms, whose results come back
        // through showContent or showTimeoutError.
        refreshLayout.setOnRefreshListener { presenter.loadRooms() }
        presenter.loadRooms()
    }

    override fun showLoading() {
        // The full-screen loader appears only while there are no rows; a reload with rows present
        // leaves them visible.
        if (adapter.isEmpty()) emptyView.loading()
    }

    override fun showContent(content: List<RoomViewModel>) {
        // Late results are ignored once isOnScreen is false, so the views are not touched.
        if (!isOnScreen()) return
        refreshLayout.isRefreshing = false
        adapter.clear()
        adapter.addAll(content)
        showEmptyOrContent()
    }

    override fun showTimeoutError() {
        if (!isOnScreen()) return
        refreshLayout.isRefreshing = false
        // Retry repeats the same load; rows already in the adapter stay as they are.
        emptyView.error(R.string.global_timeout_alert, R.string.global_retrybutton_label) {
            presenter.loadRooms()
        }
    }

    override fun showSyncStatusChanged(status: WSyncStatus) {
        if (!isOnScreen()) return
        // SYNCED restores the default title that onViewCreated sets.
        appBarTitle = getString(when (status) {
            WSyncStatus.SYNCING -> R.string.roomspresenter_chatssynching_title
            WSyncStatus.WAITING_FOR_NETWORK -> R.string.roomspresenter_chatswaitingfornetwork_title
            WSyncStatus.SYNCED -> R.string.roomspresenter_chatsdefault_title
        })
    }

    override fun onGlobalEventReceived(event: WGlobalEvent) {
        super.onGlobalEventReceived(event)
        if (event !is WGlobalEvent.ChatEvent) return
        // Chat event types without a branch fall to else and change nothing.
        when (val type = event.content) {
            is WChatEventType.RoomAdded -> roomViewModel(type.room)?.let { showRoomAdded(it) }
            is WChatEventType.RoomChanged -> roomViewModel(type.room)?.let { showRoomChanged(it) }
            is WChatEventType.RoomDeleted -> showRoomDeleted(type.roomId)
            is WChatEventType.RoomRead -> showRoomRead(type.roomId, type.profileId)
            is WChatEventType.MessageAdded -> showMessageAdded(type.message.toMessageViewModel(mapGenerator))
            is WChatEventType.MessageChanged -> showMessageChanged(type.message.toMessageViewModel(mapGenerator))
            is WChatEventType.MessageDeleted -> showMessageDeleted(type.roomId, type.messageId)
            else -> Unit
        }
    }

    override fun showMessageAdded(item: MessageViewModel) {
        // A message for a room that is not listed is dropped.
        val index = adapter.indexOfFirst { it.id == item.roomId }
        if (index == -1) return
        val room = adapter[index]
        // A known message id is treated as a change, so a repeated event never adds the message
        // twice or raises the count again.
        if (room.messages.any { it.id == item.id }) return showMessageChanged(item)
        room.messages.add(item)
        // Only messages from the other side raise the unread count.
        if (!item.isMine) room.unreadCount++
        // The room with the newest message goes to the top.
        adapter.removeAt(index)
        // Example: rows [A, B, C] and a new message from the other side in C: C gets the message,
        // its count goes up by one, and the list becomes [C, A, B].
        adapter.add(0, room)
    }

    override fun showMessageChanged(message: MessageViewModel) {
        val index = adapter.indexOfFirst { it.id == message.roomId }
        if (index == -1) return
        val room = adapter[index]
        val messageIndex = room.messages.indexOfFirst { it.id == message.id }
        // A message id that the room does not have is ignored, not added.
        if (messageIndex == -1) return
        room.messages[messageIndex] = message
        // The message list was edited in place, and setting the same room back at its index is the
        // only adapter call.
        adapter[index] = room
    }

    override fun showMessageDeleted(roomId: String, messageId: String) {
        val index = adapter.indexOfFirst { it.id == roomId }
        if (index == -1) return
        val room = adapter[index]
        // The row is written back only when a message was actually removed.
        if (room.messages.removeAll { it.id == messageId }) adapter[index] = room
    }

    override fun showRoomAdded(item: RoomViewModel) {
        // A room that is already listed is updated where it stands instead of being added again.
        if (adapter.any { it.id == item.id }) return showRoomChanged(item)
        adapter.add(0, item)
        showEmptyOrContent()
    }

    override fun showRoomChanged(item: RoomViewModel) {
        // An unknown room id is ignored, so a change event never adds a row.
        val index = adapter.indexOfFirst { it.id == item.id }
        // A changed room keeps its messages and unread count; the event carries neither.
        if (index != -1) adapter[index] = item.copy(messages = adapter[index].messages, unreadCount = adapter[index].unreadCount)
    }

    override fun showRoomDeleted(id: String) {
        val index = adapter.indexOfFirst { it.id == id }
        if (index == -1) return
        adapter.removeAt(index)
        // The list may be empty now, so the empty view is checked again.
        showEmptyOrContent()
    }

    override fun showRoomRead(id: String, profileId: String) {
        // Read events for other profiles are ignored; only the active profile reading a room
        // clears its badge.
        if (profileId != preferences.activeProfileId.source.get()) return
        val index = adapter.indexOfFirst { it.id == id }
        if (index == -1) return
        // The count is reset on the same object, which is then set back at its index.
        adapter[index] = adapter[index].apply { unreadCount = 0 }
    }

    private fun roomViewModel(room: WRoom): RoomViewModel? {
        // Without an active profile no row can be built, so room added and changed events are
        // dropped.
        val activeProfileId = preferences.activeProfileId.source.get() ?: return null
        // A room whose other participant is not known yet is not listed.
        if (room.participants.none { it.id != activeProfileId }) return null
        // Example: with active id P, participants [P] or an empty list give null, while [P, Q]
        // builds a row.
        return room.toRoomViewModel(mapGenerator, activeProfileId)
    }

    private fun showEmptyOrContent() {
        if (!isOnScreen()) return
        if (adapter.isEmpty()) {
            // With no rooms left, an action leads to the around-me screen.
            emptyView.newEmpty(titleResId = R.string.wchat_emptyroomslist_label,
                    actionTextResId = R.string.wchat_openaroundmebutton_label) { navigator.goToAroundMe() }
        } else {
            emptyView.content()
        }
    }

    internal class Adapter(private val listener: (RoomViewModel) -> Unit) : RecyclerAdapter<RoomViewModel>() {

        override fun createHolder(parent: ViewGroup, viewType: Int) = Holder(parent, viewType, listener)

        override fun viewTypeFor(item: RoomViewModel, position: Int) = R.layout.list_item_room

        /**
         * Stable ids come from the room id's hash, so a row keeps its id while its content
         * changes.
         */
        override fun stableItemId(item: RoomViewModel) = item.id.hashCode().toLong()
    }

    internal class Holder(parent: ViewGroup, viewType: Int, listener: (RoomViewModel) -> Unit)
        : RecyclerHolder<RoomViewModel>(parent, viewType) {

        val avatar: SimpleDraweeView by bindView(R.id.avatar)
        val name: TextView by bindView(R.id.profileName)
        val lastMessage: TextView by bindView(R.id.lastMessage)
        val lastMessageDate: TextView by bindView(R.id.lastMessageDate)
        val badge: TextView by bindView(R.id.badge)

        init {
            // The item is read at click time, so a tap reports the room the holder is bound to at
            // that moment.
            itemView.setOnClickListener { listener(item) }
        }

        override fun bind(item: RoomViewModel) {
            super.bind(item)
            name.text = item.name
            // Avatars load as square thumbnails at the list avatar size; with no avatarId the
            // image is cleared, so a reused holder shows no old picture.
            val size = resources.getDimensionPixelSize(R.dimen.profiles_list_avatar_size)
            item.avatarId?.let { avatar.loadMedia(it, WImageSize.THUMBNAIL, size, size) }
                    ?: avatar.setImageURI(null as String?)
            // The preview shows the last message. Image and location messages share one label, and
            // a room without messages shows no text and no date.
            val message = item.messages.lastOrNull()
            lastMessage.text = when (message) {
                is MessageViewModel.Text -> message.text
                is MessageViewModel.Image, is MessageViewModel.Location -> context.getString(R.string.roomspresenter_picture_title)
                null -> null
            }
            // The date is relative to now.
            lastMessageDate.text = message?.let { DateUtils.getRelativeTimeSpanString(context, it.date.time, false) }
            // The badge is hidden at zero.
            if (item.unreadCount > 0) {
                badge.text = item.unreadCount.toString()
                badge.visible()
            } else {
                badge.gone()
            }
        }
    }
}
