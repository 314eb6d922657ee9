/*
 * Shows a single media item with its likes, comments and an overflow menu, and serves as the view
 * side of MediaPresenter. The presenter loads data and answers through the MediaView methods.
 * showContent stores the result in cache, which the click handlers, global-event handling and
 * update helpers read and change in place. The comment list lives both in cache.comments and in
 * commentsAdapter, and the add and delete callbacks keep the two aligned by index. Many UI helpers
 * return early when the fragment is not on screen, so data can change while the views lag until
 * showContent redraws them.
 */
package com.velvaza.wbear.app.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.factory
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.data.CommentViewModel
import com.velvaza.wbear.app.data.MediaViewModel
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.data.WReport
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.tintForeground
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.widget.AppBar
import com.velvaza.wbear.app.widget.CommentInputView
import com.velvaza.wbear.app.widget.EmptyView
import com.velvaza.wbear.app.widget.imageview.TintableImageView
import com.google.android.material.snackbar.Snackbar

private const val ARG_MEDIA_ID = "ARG_MEDIA_ID"
private const val ARG_FROM_CAROUSEL = "ARG_FROM_CAROUSEL"

/**
 * Builds the fragment with its media id and carousel flag stored in the arguments bundle. The lazy
 * properties below read them back under the same keys.
 */
fun MediaFragment(mediaId: String, fromCarousel: Boolean = false) = MediaFragment().apply {
    arguments = Bundle().apply {
        putString(ARG_MEDIA_ID, mediaId)
        putBoolean(ARG_FROM_CAROUSEL, fromCarousel)
    }
}

class MediaFragment : MvpFragment<MediaPresenter>(), MediaView {

    /**
     * View model of the loaded media, or null until showContent runs. Handlers that need media
     * data return early while it is null. Because it is a fragment field, it outlives the view, so
     * onViewCreated can redraw without reloading.
     */
    private var cache: MediaViewModel? = null

    /**
     * Rebuilt on each showContent. Its positions match cache.comments because adds and removes are
     * applied to both lists at the same index.
     */
    private var commentsAdapter: CommentsAdapter? = null

    private val mediaId: String by lazy { requireArguments().getString("ARG_MEDIA_ID", "") }

    private val fromCarousel: Boolean by lazy { requireArguments().getBoolean("ARG_FROM_CAROUSEL") }

    /**
     * Tint for destructive and report menu titles. It is lazy because requireContext needs the
     * fragment to be attached.
     */
    private val importantButtonColor: Int by lazy { requireContext().getColorCompat(R.color.important_button) }

    override fun layoutResId() = R.layout.fragment_media

    /**
     * The presenter comes from the Kodein factory keyed by this fragment's media id and is bound
     * to this view straight away.
     */
    override fun onCreatePresenter(): MediaPresenter =
            factory<String, MediaPresenter>().invoke(mediaId).apply {
                onCreate(this@MediaFragment)
            }

    private val commentsListener = object : CommentListener {

        // Chooses the comment menu for one of three cases: the user's own comment, someone else's
        // comment on the user's own media, or someone else's comment on other media. It does
        // nothing until media has loaded, because the choice depends on vm.isMine.
        override fun onOverflowClicked(view: View, commentId: String, isMine: Boolean) {
            val vm = cache ?: return
            val popupMenu = PopupMenu(context, view)
            val menu = when {
                isMine -> R.menu.own_comment_options
                vm.isMine -> R.menu.other_comment_own_media_options
                else -> R.menu.other_comment_options
            }
            popupMenu.inflate(menu)
            // The safe call leaves a menu that has no report item untouched.
            popupMenu.menu.findItem(R.id.action_report)?.apply {
                title = title?.tintForeground(importantButtonColor)
            }
            popupMenu.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_delete -> {
                        presenter.deleteComment(commentId)
                        true
                    }
                    R.id.action_report -> {
                        navigator.goToReport(WReport(commentId, WReport.Type.COMMENT))
                        true
                    }
                    else -> false
                }
            }
            popupMenu.show()
        }

        override fun onAvatarClicked(profileId: String) {
            navigator.goToProfile(profileId)
        }
    }

    /**
     * The touch listener feeds events to the gesture detector without calling performClick, which
     * is what the lint suppression covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarType = AppBar.Type.TEXT
        appBarAvatarVisible = true
        // Double tap toggles the like, single tap opens the media in full screen.
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown lets the detector go on to report single and double taps
            // for this gesture.
            override fun onDown(e: MotionEvent) = true

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Reuses the like button's click handler, so a double tap toggles the like exactly
                // as a button click does.
                requireView().findViewById<TintableImageView>(R.id.likeIcon).callOnClick()
                return true
            }

            // A single tap is confirmed only when no second tap follows, so it never fires as part
            // of a double tap.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val vm = cache ?: return false
                if (vm.type == WMediaType.VIDEO) {
                    navigator.goToVideoPlayer(vm.id)
                } else {
                    navigator.goToFullScreenImage(vm.id)
                }
                return true
            }
        })
        // The detector's result is returned as the listener's result, so touches it handles are
        // consumed.
        requireView().findViewById<SimpleDraweeView>(R.id.image).setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        requireView().findViewById<TintableImageView>(R.id.likeIcon).also {
            closeables.add(it.onClick {
                // The activated state mirrors likedByMe, as set in updateLikes. It decides whether
                // this click likes the media or removes the like.
                if (!it.isActivated) {
                    presenter.likeMedia()
                } else {
                    presenter.dislikeMedia()
                }
            })
        }
        requireView().findViewById<TextView>(R.id.likesText).also {
            // If media has not loaded yet, isMine defaults to false.
            closeables.add(it.onClick { navigator.goToLikes(mediaId, cache?.isMine ?: false) })
        }
        requireView().findViewById<ImageView>(R.id.overflowButton).also {
            closeables.add(it.onClick {
                val vm = cache ?: return@onClick
                // These follow the same rules as updateOverflowVisibility. Other people's media
                // can be blocked and reported. Own media can be deleted unless it is the current
                // avatar. Only an own public image that is not already the avatar can become the
                // avatar.
                val canBlock = !vm.isMine
                val canDelete = vm.isMine && !vm.isAvatar
                val canUpdateAvatar = vm.type == WMediaType.IMAGE && vm.isMine && !vm.isAvatar && !vm.isPrivate
                val popupMenu = PopupMenu(context, it)
                popupMenu.inflate(R.menu.media)
                popupMenu.menu.apply {
                    findItem(R.id.action_block)?.apply {
                        title = getString(R.string.mediapageviewcontroller_blockprofileaction_alert, vm.profileName)
                        // Block visibility uses the same test as canBlock.
                        isVisible = !vm.isMine
                    }
                    findItem(R.id.action_report)?.apply {
                        title = title?.tintForeground(importantButtonColor)
                        isVisible = canBlock
                    }
                    findItem(R.id.action_set_avatar)?.apply {
                        isVisible = canUpdateAvatar
                    }
                    findItem(R.id.action_delete)?.apply {
                        title = title?.tintForeground(importantButtonColor)
                        isVisible = canDelete
                    }
                }
                // Popup clicks are routed through onOptionsItemSelected, so popup and options-menu
                // items share one handler.
                popupMenu.setOnMenuItemClickListener(::onOptionsItemSelected)
                popupMenu.show()
            })
        }
        // On first creation cache is still null, so this returns early. After the view is
        // recreated, it uses the kept cache.
        updateOverflowVisibility()
        requireView().findViewById<RecyclerView>(R.id.commentsList).let {
            it.isNestedScrollingEnabled = false
        }
        requireView().findViewById<CommentInputView>(R.id.inputView).let {
            it.attachButtonVisible = false
            // Sends only non-blank text, and trims it first. For example, "  hi " is sent as "hi".
            // Blank input stops the chain at takeIf, so nothing is sent.
            it.start(onSend = { requireView().findViewById<CommentInputView>(R.id.inputView).text?.takeIf { it.isNotBlank() }?.trim()?.also { presenter.addComment(it.toString()) } })
        }
        // A cache kept from an earlier view is redrawn directly; otherwise the presenter loads the
        // media.
        cache?.also {
            showContent(it)
        } ?: run {
            presenter.loadMediaInfo()
        }
    }

    /**
     * Acts only once media has loaded. Delete asks for confirmation through a long snackbar, and
     * its action performs the deletion. The return value comes from the superclass even when an
     * action ran here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        cache?.also {
            when (item.itemId) {
                R.id.action_block -> presenter.blockUser(it.profileId)
                R.id.action_report -> navigator.goToReport(WReport(mediaId, WReport.Type.MEDIA))
                R.id.action_set_avatar -> presenter.updateAvatar()
                R.id.action_delete -> showSnackbar(R.string.mediapageviewcontroller_deletemediaconfirmationtitle_alert, Snackbar.LENGTH_LONG) {
                    setAction(R.string.mediapageviewcontroller_deletemediaconfirmationbutton_label) {
                        presenter.deleteMedia()
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        // The input and the touch listener are cleared before the superclass tears the view down,
        // while requireView still returns it.
        requireView().findViewById<CommentInputView>(R.id.inputView).reset()
        requireView().findViewById<SimpleDraweeView>(R.id.image).setOnTouchListener(null)
        super.onDestroyView()
    }

    override fun onGlobalEventReceived(event: WGlobalEvent) {
        super.onGlobalEventReceived(event)
        // Global events are ignored until media has loaded.
        val vm = cache ?: return
        if (event is WGlobalEvent.ProfileUpdate.UpdateAvatar) {
            if (vm.isMine) {
                // For own media, this item is the avatar exactly when the new avatar id equals
                // this media id. The overflow button is refreshed because delete and set-avatar
                // depend on isAvatar.
                vm.isAvatar = mediaId == event.id
                if (isOnScreen()) {
                    updateOverflowVisibility()
                }
            }
            // Also pushes the new avatar id to the active profile's comments and to the cached
            // avatar fields.
            updateActiveProfileAvatar(event.id)
        }
        // A name change belongs to the active profile. It updates the active name, the owner name
        // when the media is the user's own, and the names on the active profile's comments, then
        // redraws the whole list.
        if (event is WGlobalEvent.ProfileUpdate.UpdateName) {
            val name = event.name
            vm.activeProfileName = name
            if (vm.isMine) {
                vm.profileName = name
            }
            commentsAdapter?.forEach {
                if (it.isMine) {
                    it.profileName = name
                }
            }
            commentsAdapter?.notifyDataSetChanged()
            if (vm.isMine && isOnScreen()) {
                appBarTitle = name
            }
        }
    }

    override fun showLoading() {
        requireView().findViewById<EmptyView>(R.id.emptyView).loading()
    }

    /**
     * Entry point for loaded data. It stores the view model first because every helper below reads
     * cache, then fills the views, and finally switches the empty view to its content state.
     */
    override fun showContent(content: MediaViewModel) {
        cache = content
        updateLikes()
        // When opened from the carousel, the app bar title is not made into a link to the profile.
        if (!fromCarousel) {
            appBar.findViewById<LinearLayout>(R.id.appBarTextContainer)
                    .also {
                        closeables.add(it.onClick { navigator.goToProfile(content.profileId) })
                    }
        }
        content.profileName?.also {
            appBarTitle = it
        }
        updateOverflowVisibility()
        requireView().findViewById<SimpleDraweeView>(R.id.image).also {
            // Images load at square size and videos at thumbnail size, using the view's measured
            // width and height.
            it.loadMedia(content.id, when (content.type) {
                WMediaType.IMAGE -> WImageSize.SQUARE
                WMediaType.VIDEO -> WImageSize.THUMBNAIL
            }, it.measuredWidth, it.measuredHeight)
        }
        requireView().findViewById<ImageView>(R.id.videoIcon).also {
            it.visibility = (content.type == WMediaType.VIDEO).toVisibility()
        }
        // A fresh adapter is built over content.comments, so the adapter and the cache start in
        // the same order.
        commentsAdapter = CommentsAdapter(content.comments, commentsListener)
        requireView().findViewById<RecyclerView>(R.id.commentsList).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = commentsAdapter
        }
        // With no comments, the list is hidden and the input hint invites the first comment.
        if (content.comments.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.commentsList).visible()
            requireView().findViewById<CommentInputView>(R.id.inputView).setHint(R.string.mediapageviewcontroller_comment_placeholder)
        } else {
            requireView().findViewById<RecyclerView>(R.id.commentsList).gone()
            requireView().findViewById<CommentInputView>(R.id.inputView).setHint(R.string.mediapageviewcontroller_firsttocomment_label)
        }
        // loadPendingUserInfo asks the presenter for any owner or commenter names not yet known.
        // The answers arrive in showProfileInfo.
        updateAppBarAvatar()
        loadPendingUserInfo()
        requireView().findViewById<EmptyView>(R.id.emptyView).content()
    }

    override fun showTimeoutError() {
        requireView().findViewById<EmptyView>(R.id.emptyView).error(R.string.global_timeout_alert, R.string.global_retrybutton_label) {
            presenter.loadMediaInfo()
        }
    }

    /**
     * Applies a loaded profile to the media owner when the ids match, and to every comment by that
     * profile, then redraws the whole list. Nothing happens before media has loaded.
     */
    override fun showProfileInfo(id: String, name: String, avatarId: String?) {
        val vm = cache ?: return
        if (vm.profileId == id) {
            vm.profileName = name
            vm.avatarId = avatarId
            appBarTitle = name
            updateAppBarAvatar()
        }
        val adapter = commentsAdapter ?: return
        adapter.forEach {
            if (it.profileId == id) {
                it.profileName = name
                it.avatarId = avatarId
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun showMediaLiked() {
        val vm = cache ?: return
        vm.likedByMe = true
        // Counts change locally once the presenter reports success, rather than being reloaded;
        // for example, 4 likes become 5.
        vm.numberOfLikes++
        updateLikes()
        analytics.sendEvent(if (vm.isPrivate) {
            Analytics.Event.LIKE_PRIVATE_MEDIA
        } else {
            Analytics.Event.LIKE_PUBLIC_MEDIA
        })
    }

    override fun showMediaDisliked() {
        val vm = cache ?: return
        vm.likedByMe = false
        vm.numberOfLikes--
        updateLikes()
    }

    override fun showUserBlocked() {
        updateOverflowVisibility()
    }

    /**
     * While a delete runs, the app bar spinner shows and every child of the empty view is
     * disabled. showMediaDeleteFailed undoes both.
     */
    override fun showMediaDeleteInProgress() {
        if (!isOnScreen()) {
            return
        }
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).visible()
        (requireView().findViewById<EmptyView>(R.id.emptyView) as ViewGroup).applyToAllSubViews { isEnabled = false }
    }

    override fun showMediaNotFound() {
        if (!isOnScreen()) {
            return
        }
        requireView().findViewById<EmptyView>(R.id.emptyView).error(R.string.mediapageviewcontroller_medianotfound_alert, R.string.global_retrybutton_label) {
            presenter.loadMediaInfo()
        }
    }

    override fun showMediaDeleteFailed() {
        if (!isOnScreen()) {
            return
        }
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        (requireView().findViewById<EmptyView>(R.id.emptyView) as ViewGroup).applyToAllSubViews { isEnabled = true }
    }

    override fun showAddCommentLoading() {
        if (!isOnScreen()) {
            return
        }
        requireView().findViewById<CommentInputView>(R.id.inputView).also {
            it.hideKeyboard()
            it.spinnerVisible = true
        }

    }

    /**
     * The new comment takes the active profile's name and avatar, then goes to index 0 in both
     * cache.comments and the adapter, keeping their positions aligned. Index 1, the previous first
     * comment, is then marked as changed if it exists.
     */
    override fun showAddCommentSuccess(comment: CommentViewModel) {
        val adapter = commentsAdapter ?: return
        comment.profileName = cache?.activeProfileName
        comment.avatarId = cache?.activeProfileAvatarId
        cache?.comments?.add(0, comment)
        adapter.add(0, comment)
        if (adapter.size > 1) {
            adapter.notifyItemChanged(1)
        }
        // The data above is updated even off screen; only the view updates below are skipped.
        if (!isOnScreen()) {
            return
        }
        requireView().findViewById<CommentInputView>(R.id.inputView).also {
            it.text = null
            it.setHint(R.string.mediapageviewcontroller_comment_placeholder)
        }
        requireView().findViewById<RecyclerView>(R.id.commentsList).visible()
        requireView().findViewById<RecyclerView>(R.id.commentsList).smoothScrollToPosition(0)
        requireView().findViewById<CommentInputView>(R.id.inputView).spinnerVisible = false
        cache?.also {
            analytics.sendEvent(if (it.isPrivate) {
                Analytics.Event.COMMENT_PRIVATE_MEDIA
            } else {
                Analytics.Event.COMMENT_PUBLIC_MEDIA
            })
        }
    }

    override fun showAddCommentFailed() {
        if (!isOnScreen()) {
            return
        }
        requireView().findViewById<CommentInputView>(R.id.inputView).spinnerVisible = false
    }

    override fun showDeleteCommentLoading(id: String) {
        val adapter = commentsAdapter ?: return
        // Comments are looked up by id, and an id no longer in the list is ignored. The flag marks
        // the row as deleting until success or failure arrives.
        val index = adapter.indexOfFirst { it.id == id }
        if (index == -1) return
        adapter[index].deleteInProgress = true
        adapter.notifyItemChanged(index)
    }

    override fun showDeleteCommentSuccess(id: String) {
        val adapter = commentsAdapter ?: return
        val index = adapter.indexOfFirst { it.id == id }
        if (index == -1) return
        // The same index is removed from both the cache and the adapter, which relies on the two
        // lists sharing one order.
        cache?.comments?.removeAt(index)
        adapter.removeAt(index)
        if (!isOnScreen()) {
            return
        }
        // Once the last comment is gone, the hint invites a first comment again.
        if (adapter.isEmpty()) {
            requireView().findViewById<CommentInputView>(R.id.inputView).setHint(R.string.mediapageviewcontroller_firsttocomment_label)
        }
    }

    override fun showDeleteCommentFailed(id: String) {
        val adapter = commentsAdapter ?: return
        val index = adapter.indexOfFirst { it.id == id }
        if (index == -1) return
        adapter[index].deleteInProgress = false
        adapter.notifyItemChanged(index)
    }

    /**
     * Loads the owner's avatar into the app bar when an avatar id is known. Without one, the app
     * bar avatar is left as it was.
     */
    private fun updateAppBarAvatar() {
        if (!isOnScreen()) {
            return
        }
        cache?.avatarId?.also {
            appBar.isAvatarVisible = true
            appBar.findViewById<SimpleDraweeView>(R.id.appBarAvatar).loadMedia(it, WImageSize.THUMBNAIL, appBarAvatarSize, appBarAvatarSize)
        }
    }

    /**
     * Draws the like state and count from cache. The count chooses the plural form and fills the
     * template; for example, 1 selects the singular text.
     */
    private fun updateLikes() {
        if (!isOnScreen()) {
            return
        }
        val vm = cache ?: return
        val likesCount = vm.numberOfLikes
        requireView().findViewById<TintableImageView>(R.id.likeIcon).also {
            it.isActivated = vm.likedByMe
        }
        requireView().findViewById<TextView>(R.id.likesText).also {
            it.text = resources.getQuantityString(R.plurals.likes_template, likesCount, likesCount)
        }
    }

    /**
     * Shows the overflow button only when at least one menu action applies. For example, own media
     * that is the current avatar allows no block, delete or set-avatar, so the button is hidden.
     */
    private fun updateOverflowVisibility() {
        if (!isOnScreen()) {
            return
        }
        val vm = cache ?: return
        val canBlock = !vm.isMine
        val canDelete = vm.isMine && !vm.isAvatar
        val canUpdateAvatar = vm.type == WMediaType.IMAGE && vm.isMine && !vm.isAvatar && !vm.isPrivate
        if (canBlock || canDelete || canUpdateAvatar) {
            requireView().findViewById<ImageView>(R.id.overflowButton).visible()
        } else {
            requireView().findViewById<ImageView>(R.id.overflowButton).gone()
        }
    }

    /**
     * Every comment by the active profile gets the new avatar. For own media, the owner avatar and
     * isAvatar follow too. The active avatar id is stored so that comments added later use it.
     */
    private fun updateActiveProfileAvatar(avatarId: String) {
        val vm = cache ?: return
        val adapter = commentsAdapter
        if (adapter != null) {
            adapter.forEach {
                if (it.isMine) {
                    it.avatarId = avatarId
                }
            }
            commentsAdapter?.notifyDataSetChanged()
        }
        if (vm.isMine) {
            vm.isAvatar = avatarId == mediaId
            vm.avatarId = avatarId
        }
        vm.activeProfileAvatarId = avatarId
    }

    /**
     * Requests the owner's profile when the owner's name is missing, and requests a commenter's
     * profile for each comment with no name. Comments by the owner are skipped because the owner
     * request covers them. A commenter with several unnamed comments is requested once per
     * comment.
     */
    private fun loadPendingUserInfo() {
        val vm = cache ?: return
        if (vm.profileName == null) {
            presenter.loadProfileInfo(vm.profileId)
        }
        commentsAdapter?.filter { it.profileId != vm.profileId }?.filter { it.profileName == null }?.forEach { presenter.loadProfileInfo(it.profileId) }
    }
}
