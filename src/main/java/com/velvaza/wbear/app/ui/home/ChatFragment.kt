/*
 * Shows one chat room and lets the user send, cancel, retry, copy and delete its messages. The
 * presenter is built for the room id and calls back into the ChatView methods here. Those methods
 * keep two separate lists in step: `cache` (the last ChatViewModel) and the private Adapter's own
 * copy of its messages. Both are fields of the fragment, so they outlive a destroyed view and are
 * put back in onViewCreated without reloading. Most callbacks do nothing to views when
 * isOnScreen() is false, but some update the lists first, so state stays current while no view is
 * shown.
 */
package com.velvaza.wbear.app.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import at.grabner.circleprogress.CircleProgressView
import com.facebook.drawee.drawable.ProgressBarDrawable
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.github.salomonbrys.kodein.factory
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.ChatViewModel
import com.velvaza.wbear.app.data.MessageViewModel
import com.velvaza.wbear.app.data.WReport
import com.velvaza.wbear.app.data.isMine
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.invisible
import com.velvaza.wbear.app.extensions.isVisible
import com.velvaza.wbear.app.extensions.load
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.emails
import com.velvaza.wbear.app.extensions.links
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.setMargins
import com.velvaza.wbear.app.extensions.tintForeground
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.widget.recyclerview.bindView
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.network.chat.WMessageStatus.FAILED
import com.velvaza.wbear.app.network.chat.WMessageStatus.SENDING
import com.velvaza.wbear.app.network.chat.WMessageStatus.SENT
import com.velvaza.wbear.app.network.chat.WSyncStatus
import com.velvaza.wbear.app.network.chat.WSyncStatus.SYNCED
import com.velvaza.wbear.app.network.chat.WSyncStatus.SYNCING
import com.velvaza.wbear.app.network.chat.WSyncStatus.WAITING_FOR_NETWORK
import com.velvaza.wbear.app.widget.AppBar
import com.velvaza.wbear.app.widget.BottomSheetBuilder
import com.velvaza.wbear.app.widget.CommentInputView
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_chat.*

class ChatFragment : MvpFragment<ChatPresenter>(), ChatView {

    // The app bars stay fixed while the message list scrolls.
    override fun shouldAppBarsMoveOnScroll() = false

    // Read lazily from the fragment arguments, falling back to an empty string when the key is
    // absent. Its first use is onCreatePresenter.
    val roomId: String by lazy { requireArguments().getString("ARG_CHAT_ROOM_ID", "") }

    override fun onCreatePresenter(): ChatPresenter {
        // The presenter comes from a Kodein factory keyed by the room id. It is handed this view
        // through onCreate before it is returned, so presenter callbacks can reach the fragment
        // from the start.
        return factory<String, ChatPresenter>()
                .invoke(roomId)
                .also { instance ->
                    instance.onCreate(this)
                }
    }

    // The last loaded room, kept across view recreation. It lets onViewCreated skip a reload and
    // supplies the profile id for the report action.
    private var cache: ChatViewModel? = null

    // Its item list is a copy of the one in `cache`, so every add, update and remove below has to
    // touch both.
    private var adapter: Adapter? = null

    internal var deleteChatButton: MenuItem? = null

    internal var reportButton: MenuItem? = null

    // Stored by showSyncStatusChanged.
    private var syncStatus: WSyncStatus? = null

    override fun layoutResId() = R.layout.fragment_chat

    override fun menuResId(): Int? = R.menu.chat

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarAvatarVisible = true
        appBarType = AppBar.Type.TEXT
        appBarTitle = null
        // With no item animator, the many notifyItemChanged calls made during an upload redraw the
        // row in place instead of cross-fading it.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is only non-null here when the view is being rebuilt after content was
        // already shown. It is reattached and scrolled to the last (newest) row.
        adapter?.let {
            recyclerView.adapter = it
            recyclerView.scrollToPosition(it.size - 1)
        }
        inputView.attachButtonVisible = true
        inputView.start(ChatFragmentSendButtonAction(this), ChatFragmentAttachButtonAction(this))
        // Reuses the cached room when there is one, and otherwise asks the presenter to load it.
        cache?.let { showContent(it) } ?: presenter.loadConversation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The input is reset whenever the view goes away and is started again in onViewCreated.
        inputView.reset()
    }

    override fun onMenuInflated(menu: Menu) {
        super.onMenuInflated(menu)
        deleteChatButton = menu.findItem(R.id.action_delete)
        // The report item's title is recoloured with the important_button colour.
        reportButton = menu.findItem(R.id.action_report)?.apply {
            title = title?.let { it.tintForeground(requireContext().getColorCompat(R.color.important_button)) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> {
                // Deleting needs a second tap on the snackbar's action. Only that action calls the
                // presenter.
                showSnackbar(R.string.wchat_deletechattitle_label, Snackbar.LENGTH_LONG) { setAction(R.string.wchat_deletechatconfirmationbutton_label) { presenter.deleteConversation() } }
            }
            R.id.action_report -> {
                navigator.goToReport(WReport(cache!!.profileId, WReport.Type.PROFILE))
            }
        }
        // The super result is returned even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun showLoading() {
        emptyView.loading()
    }

    // Each call builds a fresh Adapter from content.messages, replacing any earlier one.
    override fun showContent(content: ChatViewModel) {
        cache = content
        // Reporting is offered only for one-to-one chats.
        reportButton?.isVisible = !content.isGroup
        // Tapping the title area of the app bar opens the other side's profile.
        appBar.findViewById<LinearLayout>(R.id.appBarTextContainer).onClick {
            navigator.goToProfile(content.profileId)
        }
        appBarTitle = content.name
        content.avatarId?.let { showAvatarUpdated(it) }
        val adapter = Adapter(content.messages, content.isGroup) { message ->
            onMessageClicked(message)
        }
        this.adapter = adapter
        recyclerView.adapter = adapter
        emptyView.content()
        // The scroll is delayed by 333 ms so the new adapter has laid out its rows first. The safe
        // calls cover a view destroyed in the meantime.
        recyclerView?.postDelayed({
            recyclerView?.scrollToPosition(adapter.size - 1)
        }, 333)
    }

    override fun showTimeoutError() {
        if (!isOnScreen()) return
        emptyView.error(R.string.global_timeout_alert, R.string.global_retrybutton_label) {
            presenter.loadConversation()
        }
    }

    override fun showAvatarUpdated(id: String) {
        // The cache is updated before the on-screen check, so a recreated view still shows the new
        // avatar.
        cache?.avatarId = id
        if (!isOnScreen()) return
        appBar.isAvatarVisible = true
        appBar.findViewById<SimpleDraweeView>(R.id.appBarAvatar)
                ?.loadMedia(id, WImageSize.THUMBNAIL, appBarAvatarSize, appBarAvatarSize)
    }

    override fun showDeleteChatRoomLoading() {
        if (!isOnScreen()) return
        deleteChatButton?.isVisible = false
        reportButton?.isVisible = false
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner)?.visible()
        // While the room is being deleted, every EditText under emptyView is disabled.
        emptyView?.applyToAllSubViews {
            if (this is EditText) {
                isEnabled = false
            }
        }
    }

    override fun showDeleteChatRoomSuccess() {
        if (!isOnScreen()) return
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner)?.gone()
        // On success the fragment leaves the screen.
        navigator.goBack()
    }

    override fun showDeleteChatRoomFailed() {
        if (!isOnScreen()) return
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner)?.gone()
        showSnackbar(R.string.wchat_deletechatfailed_label) {
            setAction(R.string.global_retrybutton_label) { presenter.deleteConversation() }
            // Once the snackbar is gone without a retry, the menu items and the input come back
            // and the list returns to the newest message, unless it is empty.
            addCallback(ChatFragmentDeleteChatFailedSnackbarCallback(this@ChatFragment, this@ChatFragment))
            addCallback(safeSnackbarCallback { if (adapter?.isEmpty() != true) recyclerView?.scrollToPosition(adapter!!.size - 1) })
        }
    }

    // Before any content has loaded, changes are ignored. After that, only fields that differ are
    // copied into the cache and shown. An avatar that becomes null is stored, but the avatar
    // already on screen stays.
    override fun showRoomChanged(chat: ChatViewModel) {
        val localChat = cache ?: return

        if (chat.name != localChat.name) {
            localChat.name = chat.name
            appBarTitle = chat.name
        }

        if (chat.avatarId != localChat.avatarId) {
            localChat.avatarId = chat.avatarId
            chat.avatarId?.let { showAvatarUpdated(it) }
        }
    }

    // While syncing or waiting for network, the app bar title shows the status text and the UI is
    // disabled. Once synced, the cached room name comes back, or null if nothing has loaded yet.
    override fun showSyncStatusChanged(status: WSyncStatus) {
        syncStatus = status
        val title: CharSequence? = when (status) {
            SYNCING -> {
                enableUi(false)
                getString(R.string.wchat_statussyncing_status)
            }
            WAITING_FOR_NETWORK -> {
                enableUi(false)
                getString(R.string.wchat_statuswaitingfornetwork_status)
            }
            SYNCED -> {
                enableUi(true)
                cache?.name
            }
        }
        appBarTitle = title
    }

    // Read events are accepted but change nothing on screen.
    override fun showRoomRead(profileId: String) {
    }

    override fun showSendMessageLoading() {
        if (!isOnScreen()) return
        // The spinner set here is cleared by showMessageAdded for the user's own message, or by
        // either send-failure callback.
        inputView.spinnerVisible = true
    }

    // Also receives messages the list already holds, for example an echo of one just sent. A known
    // id is treated as an update, so no duplicate row appears.
    override fun showMessageAdded(message: MessageViewModel) {
        val localAdapter = adapter ?: return
        if (localAdapter.any { it.id == message.id }) {
            showMessageUpdated(message)
            return
        }
        localAdapter.add(message)
        // With no cache, `it` is null, the check yields false and nothing is added. A message
        // already in the cache is not added twice.
        cache?.messages.let {
            if (it?.none { it.id == message.id } == true) {
                cache!!.messages.add(message)
            }
        }
        if (!isOnScreen()) return
        // Only the user's own message ends the send flow: the typed text is cleared and the
        // spinner hidden. Both branches scroll to the new last row.
        if (message.isMine) {
            recyclerView?.smoothScrollToPosition(localAdapter.size - 1)
            inputView.text = null
            inputView.spinnerVisible = false
        } else {
            recyclerView?.smoothScrollToPosition(localAdapter.size - 1)
        }
    }

    // Replaces the message by id in the adapter and in the cache independently. Either one may
    // lack it, and a missing id is simply skipped.
    override fun showMessageUpdated(message: MessageViewModel) {
        val localAdapter = adapter ?: return
        val index = localAdapter.indexOfFirst { it.id == message.id }
        if (index != -1) {
            localAdapter[index] = message
        }
        val cacheIndex = cache?.messages?.indexOfFirst { it.id == message.id } ?: -1
        if (cacheIndex != -1) {
            cache?.messages?.set(cacheIndex, message)
        }
    }

    override fun showSendMessageFailed(messageId: String) {
        // Marks the message FAILED before the on-screen check, so the row's state is right even
        // without a view.
        showMessageUploadTimedOut(messageId)
        if (!isOnScreen()) return
        inputView.spinnerVisible = false
        showSnackbar(R.string.wchat_sendmessagefailed_label) {
            // Retry sends whatever is in the input now. The text is only cleared when the user's
            // own message arrives, so after a failure it usually still holds the failed text.
            setAction(R.string.global_retrybutton_label) { onSendButtonClicked() }
        }
    }

    override fun showSendMessageFailedUserBlocked() {
        if (!isOnScreen()) return
        inputView.spinnerVisible = false
        showSnackbar(R.string.wchat_sendmessagefaileduserblocked_label)
    }

    // Only image messages carry upload progress; other types are ignored. Rebinding the row lets
    // MediaHolder switch from spinning to a determinate value.
    override fun showMessageUploadProgress(messageId: String, progress: Int) {
        val localAdapter = adapter ?: return
        val index = localAdapter.indexOfFirst { it.id == messageId }
        if (index != -1) {
            (localAdapter[index] as? MessageViewModel.Image)?.let {
                it.uploadProgress = progress
                localAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun showMessageUploadFinished(messageId: String, mediaId: String) {
        val localAdapter = adapter ?: return
        val index = localAdapter.indexOfFirst { it.id == messageId }
        if (index != -1) {
            (localAdapter[index] as? MessageViewModel.Image)?.let {
                it.uploadProgress = null
                it.status = SENT
                it.mediaId = mediaId
                localAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun showMessageUploadTimedOut(messageId: String) {
        val localAdapter = adapter ?: return
        val index = localAdapter.indexOfFirst { it.id == messageId }
        if (index != -1) {
            (localAdapter[index] as MessageViewModel).status = FAILED
            localAdapter.notifyItemChanged(index)
        }
    }

    override fun showPermissionDenied(forever: Boolean) {
        // `forever` chooses between the two camera-permission texts.
        showSnackbar(if (forever) R.string.global_camerapermissionsdenied_alert else R.string.global_camerapermissions_alert, Snackbar.LENGTH_LONG, PermissionDeniedSnackbar(forever, this))
    }

    // Unlike chat deletion, the menu items stay visible here.
    override fun showDeleteMessageLoading(id: String) {
        if (!isOnScreen()) return
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner)?.visible()
        emptyView?.applyToAllSubViews {
            if (this is EditText) {
                isEnabled = false
            }
        }
    }

    override fun showMessageDeleted(id: String) {
        val localAdapter = adapter ?: return
        val index = localAdapter.indexOfFirst { it.id == id }
        if (index != -1) {
            // The cache is pruned only when the adapter also holds the id.
            cache?.messages?.removeAll { it.id == id }
            localAdapter.removeAt(index)
        }
        if (!isOnScreen()) return
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner)?.gone()
        // The inputs disabled by showDeleteMessageLoading are enabled again.
        emptyView?.applyToAllSubViews {
            if (this is EditText) {
                isEnabled = true
            }
        }
    }

    override fun showDeleteMessageFailed(id: String) {
        if (!isOnScreen()) return
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner)?.gone()
        showSnackbar(R.string.wchat_deletemessagefailed_label) {
            setAction(R.string.global_retrybutton_label) { presenter.deleteMessage(id) }
            addCallback(ChatFragmentDeleteMessageFailedSnackbarCallback(this@ChatFragment, this@ChatFragment))
            // After a dismissal that is not a retry, the list returns to its newest row unless it
            // is empty.
            addCallback(safeSnackbarCallback { if (adapter?.isEmpty() != true) recyclerView?.scrollToPosition(adapter!!.size - 1) })
        }
    }

    internal fun onAttachButtonClicked() {
        presenter.pickImage()
    }

    internal fun onSendButtonClicked() {
        // Blank input is ignored. The trimmed text goes to the presenter and the input keeps its
        // text until the sent message comes back.
        inputView.text
                ?.takeIf { !it.isBlank() }
                ?.let {
                    val messageText = it.trim().toString()
                    presenter.sendMessage(messageText)
                }
    }

    internal fun onMessageClicked(message: MessageViewModel) {
        // Text opens an action sheet, Location opens its URL, and Image depends on its upload
        // state.
        when (message) {
            is MessageViewModel.Text -> {
                val builder = BottomSheetBuilder(requireActivity())
                        .setCancelable(true)
                        .setDefaultColorResource(R.color.titles)
                        .setTitle(getString(R.string.wchat_messageactions_label, message.text))
                val clipboard = builder.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The rows are one copy action, then one row per link found in the text, then one
                // per email address, in that order.
                builder.addItems(
                        listOf(BottomSheetBuilder.Item.Row(
                                text = getText(R.string.wchat_copymessagebutton_label),
                                iconResId = R.drawable.ic_copy,
                                action = ChatFragmentCopyMessageAction(clipboard, message, this)
                        )) +
                                message.text
                                        .links()
                                        .map {
                                            BottomSheetBuilder.Item.Row(
                                                    text = getString(R.string.wchat_openlink_label, it),
                                                    iconResId = R.drawable.ic_browser,
                                                    action = { dialog ->
                                                        navigator.openWebInBrowser(it)
                                                    }
                                            )
                                        } +
                                message.text
                                        .emails()
                                        .map {
                                            BottomSheetBuilder.Item.Row(
                                                    text = getString(R.string.wchat_openlink_label, it),
                                                    iconResId = R.drawable.ic_email,
                                                    action = { dialog ->
                                                        navigator.openEmail(it)
                                                    }
                                            )
                                        }
                )
                // A divider and a cancel row, which only dismisses the sheet, close the sheet.
                builder.addItem(BottomSheetBuilder.Item.Divider)
                        .addItem(BottomSheetBuilder.Item.Row(
                                text = getText(android.R.string.cancel),
                                action = { it.dismiss() }
                        ))
                        .show()
            }
            is MessageViewModel.Location -> {
                navigator.openWebInBrowser(message.url)
            }
            is MessageViewModel.Image -> {
                val mediaId = message.mediaId
                if (mediaId != null) {
                    // The carousel receives the media ids of every uploaded image in the list, as
                    // a set in list order, plus the tapped id to start from.
                    navigator.goToChatMediaCarousel(
                            adapter?.items
                                    ?.filter {
                                        it is MessageViewModel.Image
                                                && it.mediaId != null
                                    }
                                    ?.mapNotNull {
                                        (it as MessageViewModel.Image).mediaId
                                    }
                                    ?.toSet() ?: emptySet(),
                            mediaId
                    )
                    return
                }
                // A failed image is retried on tap; its row shows the upload icon.
                if (message.status == FAILED) {
                    presenter.retrySendMessage(message.id)
                    return
                }
                // Tapping an image still uploading cancels it: it leaves both lists and the
                // presenter stops the upload. Its row shows the clear icon.
                adapter?.remove(message)
                cache?.messages?.removeAll { it.id == message.id }
                presenter.cancelMediaUpload(message.id)
            }
        }
    }

    // Runs block once the snackbar goes away other than through its action, while this fragment
    // is still on screen.
    private fun safeSnackbarCallback(block: () -> Unit) = object : Snackbar.Callback() {
        override fun onDismissed(snackbar: Snackbar, event: Int) {
            if (isOnScreen() && activity.isVisible && event != DISMISS_EVENT_ACTION) block()
        }
    }

    // Touches the delete menu item and, under emptyView, only EditText, CommentInputView and
    // Button views. Other views keep their state.
    private fun enableUi(enable: Boolean) {
        if (!isOnScreen()) return
        deleteChatButton?.isEnabled = enable
        emptyView.applyToAllSubViews {
            when (val view = this) {
                is EditText -> {
                    view.isEnabled = enable
                }
                is CommentInputView -> {
                    // Re-enabling skips an input whose send spinner is still showing.
                    if (view.spinnerVisible && enable) {
                        // do nothing, keep the user input disabled while the request
                        // is in flight
                    } else {
                        view.isEnabled = enable
                    }
                }
                is Button -> {
                    view.isEnabled = enable
                }
            }
        }
    }

    // Holds its own mutable copy of the messages. The view types are the row layout ids
    // themselves, so createHolder maps each layout back to its holder class.
    private class Adapter(messages: List<MessageViewModel>,
                          val isGroup: Boolean,
                          val listener: (MessageViewModel) -> Unit)
        : RecyclerAdapter<MessageViewModel>(messages.toMutableList()) {

        private val MESSAGE_TYPE_TEXT = R.layout.list_item_text_message
        private val MESSAGE_TYPE_MEDIA = R.layout.list_item_media_message
        private val MESSAGE_TYPE_LOCATION = R.layout.list_item_location_message

        init {
            // RecyclerView does not use item ids for this adapter.
            setHasStableIds(false)
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): BaseHolder<out MessageViewModel> = when (viewType) {
            MESSAGE_TYPE_TEXT -> TextHolder(parent, viewType, isGroup, listener)
            MESSAGE_TYPE_MEDIA -> MediaHolder(parent, viewType, isGroup, listener)
            MESSAGE_TYPE_LOCATION -> LocationHolder(parent, viewType, isGroup, listener)
            else -> throw IllegalStateException("Unknown view type: $viewType")
        }

        /**
         * No else branch is needed because the when covers every subtype of MessageViewModel.
         */
        override fun viewTypeFor(item: MessageViewModel, position: Int) = when (item) {
            is MessageViewModel.Text -> MESSAGE_TYPE_TEXT
            is MessageViewModel.Image -> MESSAGE_TYPE_MEDIA
            is MessageViewModel.Location -> MESSAGE_TYPE_LOCATION
        }

        /**
         * The id is derived from the hash of the message's string id.
         */
        override fun stableItemId(item: MessageViewModel) = item.id.hashCode().toLong()

    }

    internal class TextHolder(parent: ViewGroup,
                              viewType: Int,
                              isGroup: Boolean,
                              listener: (MessageViewModel) -> Unit)
        : BaseHolder<MessageViewModel.Text>(parent, viewType, isGroup, listener) {

        val message: TextView by bindView(R.id.messageText)

        override fun bind(item: MessageViewModel.Text) {
            super.bind(item)

            // The text colour depends on whether the message is the user's own.
            val messageTextColor = context.getColorCompat(if (item.isMine) R.color.chat_own_message_text else R.color.chat_other_message_text)
            message.setTextColor(messageTextColor)
            message.text = item.text
        }

    }

    internal class MediaHolder(parent: ViewGroup,
                               viewType: Int,
                               isGroup: Boolean,
                               listener: (MessageViewModel) -> Unit)
        : BaseHolder<MessageViewModel.Image>(parent, viewType, isGroup, listener), KodeinGlobalAware {

        /**
         * Image rows show a progress bar drawable while loading.
         */
        val image: SimpleDraweeView by bindView(R.id.messageImage)

        val indicator: CircleProgressView by bindView(R.id.messageUploadIndicator)

        val icon: ImageView by bindView(R.id.messageUploadIndicatorIcon)

        /**
         * Used as the lower bound for whichever side is longer, not only for width.
         */
        val minSize: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.chat_message_min_width) }

        /**
         * Used as the upper bound for whichever side is longer, not only for height.
         */
        val maxSize: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.chat_message_max_height) }

        init {
            image.hierarchy.setProgressBarImage(ProgressBarDrawable())
        }

        override fun bind(item: MessageViewModel.Image) {
            super.bind(item)

            // FAILED rows show the upload icon (tap retries) and all others show the clear icon
            // (tap cancels), matching onMessageClicked.
            icon.setImageResource(when (item.status) {
                FAILED -> R.drawable.ic_upload
                else -> R.drawable.ic_clear
            })

            // A row counts as uploading when it is FAILED or SENDING, or when any progress value
            // is set, even after those states.
            val isUploading = when (item.status) {
                FAILED, SENDING -> true
                else -> item.uploadProgress != null
            }

            if (isUploading) {
                icon.visible()
                indicator.visible()

                // A FAILED row with no progress gets 0, so it spins.
                val progress = item.uploadProgress?.toFloat() ?: 0f

                // 0 means no progress has been reported yet, so the indicator spins. Any other
                // value animates the ring to that value.
                if (progress == 0f) {
                    indicator.spin()
                } else {
                    indicator.stopSpinning()
                    indicator.setValueAnimated(progress)
                }
            } else {
                icon.gone()
                indicator.gone()
                // The value is reset so a recycled row doesn't start from an old upload's
                // progress.
                indicator.setValue(0f)
            }

            // The size is computed once and stored on the item for later binds. The longer side is
            // clamped to [minSize, maxSize] and the other side is scaled to keep the aspect ratio;
            // a square image takes the height branch. For example, with minSize 100 and maxSize
            // 400, an 800x600 image gets width 400 and height 600*400/800 = 300.
            if (item.resizedWidth == 0 || item.resizedHeight == 0) {
                var width = item.width
                var height = item.height

                if (width > height) {
                    width = width.coerceIn(minSize, maxSize)

                    if (width != item.width) {
                        height = ((item.height * width).toFloat() / item.width).toInt()
                    }
                } else {
                    height = height.coerceIn(minSize, maxSize)

                    if (height != item.height) {
                        width = ((item.width * height).toFloat() / item.height).toInt()
                    }
                }

                item.resizedWidth = width
                item.resizedHeight = height
            }

            // The view is given the stored size, so the row height is fixed before the image
            // loads.
            image.updateLayoutParams {
                this.width = item.resizedWidth!!
                this.height = item.resizedHeight!!
            }

            val mediaId = item.mediaId
            val file = item.file

            // A server media id wins over the local file, so after showMessageUploadFinished the
            // uploaded copy is shown. With neither, the view is invisible but keeps its space.
            when {
                mediaId != null -> {
                    image.visible()
                    image.loadMedia(mediaId, WImageSize.FULL, item.resizedWidth!!, item.resizedHeight!!)
                }
                file != null -> {
                    image.visible()
                    image.load(file, item.resizedWidth!!, item.resizedHeight!!)
                }
                else -> {
                    image.invisible()
                }
            }
        }

    }

    internal class LocationHolder(parent: ViewGroup,
                                  viewType: Int,
                                  isGroup: Boolean,
                                  listener: (MessageViewModel) -> Unit)
        : BaseHolder<MessageViewModel.Location>(parent, viewType, isGroup, listener) {

        val image: SimpleDraweeView by bindView(R.id.messageImage)

        /**
         * Location previews are square at this size.
         */
        val size: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.chat_message_location_size) }

        override fun bind(item: MessageViewModel.Location) {
            super.bind(item)

            // The map image is loaded from its URL at that square size.
            image.load(item.imageUrl, null, size, size)
        }

    }

    // Lays out the parts every message type shares: bubble position, margins, background, sender
    // title and date.
    internal abstract class BaseHolder<T : MessageViewModel>(parent: ViewGroup,
                                                             viewType: Int,
                                                             val isGroup: Boolean,
                                                             listener: (MessageViewModel) -> Unit)
        : RecyclerHolder<T>(parent, viewType) {

        val container: View by bindView(R.id.messageContainer)

        val title: TextView by bindView(R.id.messageTitle)

        val date: TextView by bindView(R.id.messageDate)

        init {
            // The listener is set once per holder and reads `item` at click time, so it follows
            // whatever message the holder is bound to.
            container.setOnClickListener {
                item?.let(listener)
            }
        }

        override fun bind(item: T) {
            super.bind(item)

            // The params are rebuilt as FrameLayout params so the gravity can be set. Own messages
            // go to the end, others to the start.
            container.layoutParams = FrameLayout.LayoutParams(container.layoutParams).apply {
                gravity = if (item.isMine) Gravity.END else Gravity.START
            }

            val margins = context.resources.getDimensionPixelSize(R.dimen.chat_message_margin)
            if (item.isMine) {
                // The margin goes on the side away from the bubble's edge, so the two kinds of
                // message are indented from opposite sides.
                container.setMargins(left = margins)
            } else {
                container.setMargins(right = margins)
            }

            container.setBackgroundResource(if (item.isMine) R.drawable.own_message_bg else R.drawable.other_message_bg)
            val messageTitleAndDateColor = context.getColorCompat(if (item.isMine) R.color.chat_own_message_text else R.color.chat_other_message_text)

            // The sender's title appears only on other people's messages in group chats.
            if (isGroup && !item.isMine) {
                title.setTextColor(messageTitleAndDateColor)
                title.text = item.title
                title.visible()
            } else {
                title.gone()
            }

            date.setTextColor(messageTitleAndDateColor)
            if (item.displayDate == null) {
                // The relative date text is computed on first bind and kept on the item, so later
                // binds reuse that same text.
                item.displayDate = DateUtils.getRelativeTimeSpanString(context, item.date.time, false)
            }
            date.text = item.displayDate
        }

    }

}
