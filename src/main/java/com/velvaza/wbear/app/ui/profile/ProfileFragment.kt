/*
 * Shows one user's profile screen. The presenter hands a ProfileViewModel to showContent, which
 * stores it in cache and renders the header buttons, counts, description, details and the public
 * and private album galleries inside a three-page pager. Button taps go to the presenter or
 * navigator, and the presenter's show* callbacks update both the cached model and the views.
 * Global events change the cached model only for the user's own profile, and refresh the views
 * only while the fragment is on screen. showContent must run before any album action, because it
 * assigns the lateinit album ids that openMedia, adapterForAlbum and the request-access layout
 * read.
 */
package com.velvaza.wbear.app.ui.profile

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.GalleryViewModel
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.ProfileViewModel
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.WGlobalEvent.MediaUpdate
import com.velvaza.wbear.app.data.WGlobalEvent.OwnProfileEvent
import com.velvaza.wbear.app.data.WGlobalEvent.ProfileUpdate
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.data.WReport
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.extensions.cancelLoad
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.velvaza.wbear.app.extensions.setUpPinchToZoom
import com.velvaza.wbear.app.extensions.tintForeground
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.util.logger.logI
import com.velvaza.wbear.app.widget.recyclerview.GridDividerDecoration
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.velvaza.wbear.app.widget.recyclerview.bindView
import kotlinx.android.synthetic.main.fragment_profile.*
import java.util.Date

class ProfileFragment : MvpFragment<ProfilePresenter>(), ProfileView {
    private val dateParser: DateParser by lazy { instance<DateParser>() }
    private val measureFormatter: MeasureFormatter by lazy { instance<MeasureFormatter>() }
    private val preferences: RxPreferences by lazy { instance<RxPreferences>() }

    /**
     * Falls back to an empty string when the key is absent; requireArguments itself throws if the
     * fragment has no arguments bundle.
     */
    private val profileId by lazy { requireArguments().getString(ARG_PROFILE_ID, "") }
    /**
     * Read back from the app bar title rather than from the cached model, so it holds whatever
     * title the bar shows when the carousel is opened.
     */
    private val profileName get() = appBar.title.toString()

    /**
     * One pixel size is used for both width and height when the avatar thumbnail loads.
     */
    private val imageSize by lazy { resources.getDimensionPixelSize(R.dimen.profile_pic_size) }
    /**
     * Both adapters send clicks to openMedia, which tells the albums apart by comparing the item's
     * album id with publicAlbumId.
     */
    private val publicAdapter by lazy { GalleryAdapter { openMedia(it) } }
    private val privateAdapter by lazy { GalleryAdapter { openMedia(it) } }

    /**
     * Kept so that checkSafeMode can change the page count after the profile data arrives.
     */
    private var pagerAdapter: ViewPagerAdapter? = null
    /**
     * The last model passed to showContent, or null while nothing has loaded; many handlers return
     * early on null. It outlives view recreation, so onViewCreated can render from it instead of
     * reloading.
     */
    private var cache: ProfileViewModel? = null

    /**
     * Assigned in showContent; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var publicAlbumId: String
    /**
     * Stays unassigned when the profile has no private album.
     */
    private lateinit var privateAlbumId: String

    override fun layoutResId() = R.layout.fragment_profile
    override fun menuResId(): Int? = R.menu.profile

    /**
     * Builds the presenter from the Kodein factory keyed by profileId, then attaches this fragment
     * as its view.
     */
    override fun onCreatePresenter() = factory<String, ProfilePresenter>()(profileId).apply { onCreate(this@ProfileFragment) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the title until showContent sets the profile name.
        appBarTitle = null

        val adapter = ViewPagerAdapter(resources.getStringArray(R.array.profile_tabs))
        // Setting the limit to the page count keeps every page alive; this matters because
        // instantiateItem returns existing children and destroyItem does nothing.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        pagerAdapter = adapter
        // Opens on the middle page without animation.
        viewPager.setCurrentItem(1, false)

        closeables += editProfileButton.onClick { navigator.goToEditProfile() }

        // isSelected mirrors the follow state, which showContent and updateUserFollowState set.
        closeables += followButton.onClick { if (it.isSelected) presenter.unFollowUser() else presenter.followUser() }
        // isActivated mirrors the favorite state, which showContent and the favorite callbacks
        // set.
        closeables += favoritesButton.onClick { if (!favoritesButton.isActivated) presenter.addUserToFavorites() else presenter.removeUserFromFavorites() }
        closeables += chatButton.onClick { presenter.goToChat() }

        // Collapses the header and moves off page 0 to page 1; when page 1 or 2 is already
        // showing, the page stays.
        closeables += picturesButton.onClick { secondaryAppBar.setExpanded(false); if (viewPager.currentItem == 0) viewPager.currentItem = 1 }
        closeables += followersButton.onClick { navigator.goToFollowers(profileId) }
        closeables += followingButton.onClick { navigator.goToFollowings(profileId) }

        // Tab labels come from ViewPagerAdapter.getPageTitle.
        tabs.setupWithViewPager(viewPager)

        val galleryDividerSize = resources.getDimensionPixelSize(R.dimen.gallery_divider_size)
        publicGallery.addItemDecoration(GridDividerDecoration(galleryDividerSize))
        publicGallery.setAdapter(publicAdapter)
        privateGallery.addItemDecoration(GridDividerDecoration(galleryDividerSize))
        privateGallery.setAdapter(privateAdapter)

        // On the first load the presenter runs watchProfile and then loadProfileInfo; when the
        // model is already cached it is rendered at once with no request.
        cache.let {
            if (it == null) {
                presenter.watchProfile()
                presenter.loadProfileInfo()
            } else {
                showContent(it)
            }
        }
    }

    override fun onMenuInflated(menu: Menu) {
        super.onMenuInflated(menu)
        menu.findItem(R.id.action_report)?.let {
            // The return exits onMenuInflated entirely, leaving the title untinted, when there is
            // no context.
            val context = context ?: activity ?: return

            it.title = it.title?.tintForeground(context.getColorCompat(R.color.important_button))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu actions are ignored until a profile is loaded; the lock action also needs
        // privateAlbumId to be assigned.
        if (cache != null) {
            when (item.itemId) {
                R.id.action_lock_album -> presenter.stopWatchingAlbum(privateAlbumId)
                R.id.action_block -> presenter.block()
                R.id.action_report -> navigator.goToReport(WReport(profileId, WReport.Type.PROFILE))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onGlobalEventReceived(event: WGlobalEvent) {
        super.onGlobalEventReceived(event)

        // Events apply only to the viewer's own profile; on other users' profiles they are dropped
        // after the base class handles them.
        val cache = cache ?: return
        if (!cache.isMe) return

        when (event) {
            is ProfileUpdate.Tags -> when (event) {
                is ProfileUpdate.Tags.AddTag            -> when (event.type) {
                    // Tags are added to and removed from the cached collections with += and -=;
                    // other tag types are ignored.
                    WTagType.MY_TAGS   -> cache.myTags += event.tag
                    WTagType.MY_SEARCH -> cache.mySearch += event.tag
                    else               -> Unit
                }
                is ProfileUpdate.Tags.RemoveTag         -> when (event.type) {
                    WTagType.MY_TAGS   -> cache.myTags -= event.tag
                    WTagType.MY_SEARCH -> cache.mySearch -= event.tag
                    else               -> Unit
                }
            }
            is ProfileUpdate.UpdateAvatar           -> showAvatarUpdated(event.id)
            is ProfileUpdate.UpdateName             -> cache.name = event.name
            is ProfileUpdate.UpdateDescription      -> cache.description = event.description
            is ProfileUpdate.UpdateHome             -> cache.home = event.home
            is ProfileUpdate.UpdateDateOfBirth      -> cache.age = dateParser.age(event.date)
            is ProfileUpdate.UpdateWeight           -> cache.weight = event.weight
            is ProfileUpdate.UpdateHeight           -> cache.height = event.height
            is ProfileUpdate.UpdateAboutMe          -> cache.aboutMe = event.aboutMe
            is MediaUpdate.DeleteMedia              -> showMediaDeleted(event.id)
            is OwnProfileEvent.Follow               -> cache.followingCount++
            is OwnProfileEvent.Unfollow             -> cache.followingCount--
            else                                    -> Unit
        }

        // The cache is updated even off screen; a later showContent(cache) in onViewCreated
        // renders those changes.
        if (isOnScreen()) {
            if (event is ProfileUpdate) {
                // Any ProfileUpdate subtype, including tag and avatar updates, refreshes the
                // description and the details panel.
                updateDescription()

                profileDetails.init(cache)
            }

            if (event is OwnProfileEvent.Follow || event is OwnProfileEvent.Unfollow) {
                updatePicturesCountText()
                // For example, a count of 5 becomes a bold "5", a newline, then the label text.
                followingButton.text = span(cache.followingCount, R.string.profileviewcontroller_followingbuttonlabel_label)
            }
        }
    }

    override fun showLoading() {
        emptyView.loading()
    }

    /**
     * Can be called repeatedly with fresh models, because both gallery adapters are cleared before
     * they are refilled.
     */
    override fun showContent(content: ProfileViewModel) {
        logI("showContent(content=$content)")

        cache = content
        appBarTitle = content.name

        // The owner sees only the edit button; other viewers get follow, favorite and chat, plus
        // distance and last-seen text.
        if (content.isMe) {
            followButton.gone()
            favoritesButton.gone()
            chatButtonContainer.gone()
            editProfileButton.visible()
            profileDistance.gone()
            profileLastConnected.gone()
        } else {
            editProfileButton.gone()
            followButton.visible()
            favoritesButton.visible()
            chatButtonContainer.visible()
            followButton.setText(if (content.isFollowedByMe) R.string.profileviewcontroller_followbuttonfollowing_label else R.string.profileviewcontroller_followbuttonfollow_label)
            followButton.isSelected = content.isFollowedByMe
            followersButton.text = span(content.followersCount, R.string.profileviewcontroller_followersbuttonlabel_label)
            favoritesButton.isActivated = content.isFavorite

            val lastActive = content.lastActive
            // Compared with 12 * 60 = 720, so a lastActive within that many units of now adds the
            // connected icon; with no lastActive, no icon is set.
            val hourDifference = lastActive?.let { dateParser.minutesBetween(it, Date()) }
            if (hourDifference != null && hourDifference < 12 * 60) {
                appBar.findViewById<TextView>(R.id.appBarText).setCompoundDrawable(
                        0, 0, R.drawable.ic_profile_connected)
            }

            // Being connected takes priority over a last-active time; with neither, the text is
            // null.
            profileLastConnected.text = when {
                content.connected -> getText(R.string.profileviewcontroller_lastactivelabelonline_label)
                // The relative time phrase is built with a preposition, from lastActive in epoch
                // milliseconds.
                lastActive != null -> getString(
                        R.string.profileviewcontroller_lastactivelabellastonline_label,
                        DateUtils.getRelativeTimeSpanString(context, lastActive.time, true)
                )
                else -> null
            }

            content.distance?.let {
                val formatted = measureFormatter.formatDistance(it)
                // A very close distance shows the formatted value alone; any other distance is
                // wrapped in the distance label template.
                profileDistance.text = if (!measureFormatter.distanceIsVeryClose(it.toDouble()))
                    getString(R.string.profileviewcontroller_distance_label, formatted) else formatted

                profileDistance.visible()
            } ?: profileDistance.gone()
        }

        updatePicturesCountText()
        followersButton.text = span(content.followersCount, R.string.profileviewcontroller_followersbuttonlabel_label)
        followingButton.text = span(content.followingCount, R.string.profileviewcontroller_followingbuttonlabel_label)

        updateDescription()

        profileDetails.init(content)
        emptyView.content()

        // Without an avatar id, the picture click listener and the image load are both skipped.
        content.avatarId?.let { avatarId ->
            pictureView.setOnClickListener {
                navigator.goToMedia(avatarId)
            }
            showAvatarUpdated(avatarId)
        }

        // first throws NoSuchElementException unless the profile has a public album. A missing
        // private album is skipped, as updateRequestAlbumLayout and findPrivateAlbum do. These calls
        // also assign the lateinit album ids that adapterForAlbum relies on.
        content.albums.first { it.isPublic }.let {
            publicAlbumId = it.id
            publicAdapter.clear()
            publicAdapter += it.items
        }

        content.albums.firstOrNull { !it.isPublic }?.let {
            privateAlbumId = it.id
            privateAdapter.clear()
            privateAdapter += it.items
            // Decides whether the private gallery or the request-access panel is shown.
            updateRequestAlbumLayout()
        }

        // Safe mode is reapplied on every render, so a changed preference takes effect on the next
        // showContent.
        checkSafeMode()
    }

    private fun updateDescription() {
        val cache = cache ?: return
        // A null or blank description hides the view; otherwise the trimmed text is shown.
        cache.description?.let {
            if (it.isNotBlank()) {
                profileDescription.text = it.trim()
                profileDescription.visible()
                return
            }
        }
        profileDescription.gone()
    }

    override fun updateMeasureUnits() {
        // Only the info panel is redrawn for new measurement units; the model is unchanged.
        profileDetails.invalidateInfoPanel()
    }

    override fun showTimeoutError() {
        // A timeout is ignored once content is showing, so the error view replaces only an empty
        // screen.
        if (cache != null) {
            return
        }
        emptyView.error(R.string.global_timeout_alert, R.string.global_retrybutton_label) {
            presenter.loadProfileInfo()
        }
    }

    override fun showAvatarUpdated(id: String) {
        // Loads a square thumbnail of imageSize by imageSize pixels.
        pictureView.loadMedia(id, WImageSize.THUMBNAIL, imageSize, imageSize)
    }

    override fun showProfileNotFound() {
        emptyView.error(R.string.profileviewcontroller_profilenotfound_alert, R.string.global_retrybutton_label) {
            presenter.loadProfileInfo()
        }
    }

    /**
     * Removes media with [id] from album [adapter]
     */
    private fun removeMedia(adapter: GalleryAdapter, id: String) {
        // Only Media entries match, so the add-picture button is never removed; an unknown id
        // leaves the adapter unchanged.
        val index = adapter.indexOfFirst { it is GalleryViewModel.Media && it.id == id }
        if (index != -1) {
            adapter.removeAt(index)
        }
    }

    override fun showMediaDeleted(id: String) {
        // Both galleries are searched, because the id alone does not say which album held the
        // media.
        removeMedia(publicAdapter, id)
        removeMedia(privateAdapter, id)

        cache?.let {
            it.picturesCount -= 1
        }

        if (isOnScreen()) {
            updatePicturesCountText()
        }
    }

    override fun showPickMediaPermissionDenied(albumId: String, denyForever: Boolean) {
        // Stops the add-button spinner before the message is shown.
        updateUploadMediaProgressBar(albumId, false)

        // A permanent denial shows its message with no action; otherwise Retry calls addMedia
        // again, with the public flag derived by comparing album ids.
        showSnackbar(
                if (denyForever) R.string.global_camerapermissionsdenied_alert else R.string.global_camerapermissions_alert,
                0
        ) {
            if (!denyForever) {
                setAction(R.string.global_retrybutton_label) {
                    presenter.addMedia(albumId, albumId == publicAlbumId)
                }
            }
        }
    }

    override fun showLoadingIndicator(albumId: String) {
        updateUploadMediaProgressBar(albumId, true)
    }

    override fun hideLoadingIndicator(albumId: String) {
        updateUploadMediaProgressBar(albumId, false)
    }

    override fun showUploadMediaSuccess(albumId: String, media: GalleryViewModel.Media) {
        // Throws for an id that matches neither album.
        val adapter = adapterForAlbum(albumId)
        val cache = cache!!
        cache.picturesCount += 1
        picturesButton.text = span(cache.picturesCount, R.string.profileviewcontroller_postsbuttonlabel_label)
        // The new media goes in at index 1, after the first item, rather than at the end.
        adapter.add(1, media)
    }

    override fun showUploadMediaFailed(albumId: String) {
        showSnackbar(R.string.wmediauploadviewcontroller_uploadfailed_alert)
    }

    override fun setGridSpan(span: Int?) {
        // A null span falls back to the default grid span resource.
        val span = span ?: resources.getInteger(R.integer.default_grid_span)

        publicGallery.updateGridSpan(publicAdapter, span)
        privateGallery.updateGridSpan(privateAdapter, span)
    }

    private fun RecyclerView.updateGridSpan(adapter: GalleryAdapter, span: Int) {
        // The first call installs a GridLayoutManager and pinch-to-zoom, whose span change goes
        // back through presenter.updateGridSpan; later calls only change spanCount.
        val manager = layoutManager as? GridLayoutManager

        if (manager == null) {
            val gridManager = GridLayoutManager(context, span)
            layoutManager = gridManager

            // Registered in the fragment's closeables so that it is released along with the click
            // listeners.
            this@ProfileFragment.closeables += setUpPinchToZoom { span ->
                presenter.updateGridSpan(span)
            }
        } else {
            manager.spanCount = span
        }

        // Each Media item stores the span, which GalleryHolder.bind reads to choose the image
        // size.
        adapter.filterIsInstance<GalleryViewModel.Media>().forEach {
            it.gridSpan = span
        }
    }

    override fun showUserFollowed() {
        updateUserFollowState(true)
    }

    override fun showUserUnfollowed() {
        updateUserFollowState(false)
    }

    override fun showUserAddedToFavorites() {
        // The cache is updated as well, so a re-render keeps the favorite state.
        cache?.isFavorite = true
        favoritesButton.isActivated = true
    }

    override fun showUserRemovedFromFavorites() {
        cache?.isFavorite = false
        favoritesButton.isActivated = false
    }

    override fun showAlbumRequestSuccess() {
        // The flag is set on the album entry too, because updateRequestAlbumLayout copies
        // album.requested back into cache.accessRequested.
        cache?.accessRequested = true
        findPrivateAlbum()?.requested = true
        updateRequestAlbumLayout()
    }

    override fun showCancelAlbumRequestSuccess() {
        cache?.accessRequested = false
        findPrivateAlbum()?.requested = false
        updateRequestAlbumLayout()
    }

    override fun showStopWatchingAlbumSuccess() {
        // Items are cleared in the model as well as in the adapter, so re-rendering from the cache
        // does not bring the private media back.
        cache?.accessRequested = false
        findPrivateAlbum()?.let {
            it.granted = false
            it.requested = false
            it.items.clear()
        }
        privateAdapter.clear()
        updateRequestAlbumLayout()
    }

    /**
     * Picks the same album that showContent uses: the first non-public one.
     */
    private fun findPrivateAlbum() = cache?.albums?.firstOrNull { !it.isPublic }

    override fun showCreateRoomLoading() {
        // While a room is being created, the spinner takes the chat button's place; success and
        // failure swap them back.
        chatSpinner.visible()
        chatButton.gone()
    }

    override fun showCreateRoomSuccess() {
        chatButton.visible()
        chatSpinner.gone()
    }

    override fun showCreateRoomFailed() {
        chatButton.visible()
        chatSpinner.gone()

        showSnackbar(R.string.wchat_createroomfailed_label) {
            setAction(R.string.global_retrybutton_label) { presenter.goToChat() }
        }
    }

    internal fun openMedia(item: GalleryViewModel) {
        // True when the item belongs to the public album. It selects which adapter supplies ids,
        // and it is passed to addMedia as the public flag.
        val isOwnAlbum = publicAlbumId == item.albumId

        when (item) {
            is GalleryViewModel.Media -> {
                // The carousel gets the ids of every Media in the same gallery, in adapter order
                // and converted to a set, plus the clicked id.
                val ids = if (isOwnAlbum) publicAdapter.mediaIds() else privateAdapter.mediaIds()

                navigator.goToMediaCarousel(profileId, item.albumId, profileName, ids.toSet(), item.id)
            }
            is GalleryViewModel.AddPictureButton -> presenter.addMedia(item.albumId, isOwnAlbum)
        }
    }

    private fun GalleryAdapter.mediaIds(): List<String> {
        // Leaves out the add-picture button entries.
        return items.mapNotNull { it as? GalleryViewModel.Media }.map { it.id }
    }

    /**
     * The button always reflects the new state, but the counts change only when that state differs
     * from the cache. For example, 10 followers while not followed becomes 11 after
     * showUserFollowed, and a second call leaves it at 11.
     */
    private fun updateUserFollowState(followed: Boolean) {
        followButton.setText(if (followed) R.string.profileviewcontroller_followbuttonfollowing_label else R.string.profileviewcontroller_followbuttonfollow_label)
        followButton.isSelected = followed

        val cache = cache ?: return
        if (cache.isFollowedByMe == followed) {
            return
        }
        val followersCount = cache.followersCount + if (followed) 1 else -1

        cache.isFollowedByMe = followed
        cache.followersCount = followersCount

        followersButton.text = span(cache.followersCount, R.string.profileviewcontroller_followersbuttonlabel_label)
    }

    private fun updateRequestAlbumLayout() {
        val cache = cache ?: return
        // Without a private album, the layout is left untouched.
        val album = cache.albums.firstOrNull { !it.isPublic } ?: return

        // The owner, or a viewer who has been granted access, sees the gallery; anyone else sees
        // the request panel.
        val canViewAlbum = cache.isMe || album.granted
        // accessRequested is always synced from the album entry, so the album entry is the source
        // of truth.
        cache.accessRequested = album.requested

        requestAccessLayout.visibility = if (canViewAlbum) View.GONE else View.VISIBLE
        privateGallery.visibility = if (canViewAlbum) View.VISIBLE else View.GONE

        val requestTitle = if (cache.accessRequested) {
            // The requested-state title includes the profile owner's name.
            getString(R.string.albumaccessrequestcollectionviewcell_contextuallabelhasreceived_label, cache.name)
        } else {
            getString(R.string.albumaccessrequestcollectionviewcell_contextuallabelnoaccess_label)
        }

        requestAccessTitle.setCompoundDrawable(0, R.drawable.ic_private_album_lock)
        requestAccessTitle.text = requestTitle

        requestAccessButton.setText(if (cache.accessRequested) android.R.string.cancel else R.string.albumaccessrequestcollectionviewcell_requestbuttonrequestaccess_label)
        // The listener reads accessRequested at click time, so the same button toggles between
        // cancelling and requesting.
        requestAccessButton.setOnClickListener {
            if (cache.accessRequested) {
                presenter.cancelAlbumRequest(privateAlbumId)
            } else {
                presenter.requestAlbumAccess(privateAlbumId)
            }
        }
    }

    private fun updateUploadMediaProgressBar(albumId: String, visible: Boolean) {
        val adapter = adapterForAlbum(albumId)
        // Finds the add-picture entry, whose flag drives the spinner in GalleryHolder.bind.
        val addPictureButtonIndex = adapter.indexOfFirst { it is GalleryViewModel.AddPictureButton }

        (adapter[addPictureButtonIndex] as GalleryViewModel.AddPictureButton).uploadInProgress = visible

        // Rebinds that row, so the holder disables it and swaps the icon for the spinner.
        adapter.notifyItemChanged(addPictureButtonIndex)
    }

    /**
     * For example, span(12, label) gives a bold "12", a newline, then the label.
     * SPAN_INCLUSIVE_EXCLUSIVE does not grow at its end, so the appended text is not bold.
     */
    private fun span(number: Int, titleRes: Int): Spanned {
        return SpannableStringBuilder(number.toString()).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append('\n')
            append(getString(titleRes))
        }
    }

    private fun updatePicturesCountText() {
        val cache = cache ?: return
        picturesButton.text = span(cache.picturesCount, R.string.profileviewcontroller_postsbuttonlabel_label)
    }

    /**
     * Keeps the header bars fixed while the galleries scroll.
     */
    override fun shouldAppBarsMoveOnScroll(): Boolean {
        return false
    }

    /**
     * The public id is checked first. An id that matches neither album throws, and before
     * showContent the lateinit ids throw.
     */
    internal fun adapterForAlbum(albumId: String) = when (albumId) {
        publicAlbumId -> publicAdapter
        privateAlbumId -> privateAdapter

        else -> throw IllegalStateException("Unknown album id = $albumId")
    }

    /**
     * Applies the user's safe mode setting to the pager, which then hides the last page.
     */
    private fun checkSafeMode() {
        // If any link in the config chain is null, the pager is left as it is.
        val safeModePref = preferences.config.source.get()?.settings?.user?.safeMode ?: return

        pagerAdapter?.safeMode = safeModePref
    }

    /**
     * The pager's pages are the ViewPager's own static children; this adapter only maps positions
     * to them and supplies the titles.
     */
    private class ViewPagerAdapter(private val titles: Array<String>) : PagerAdapter() {
        var safeMode = false
            set(value) {
                field = value
                // Notifying makes the pager pick up the changed page count.
                notifyDataSetChanged()
            }

        override fun getCount(): Int {
            // Safe mode drops the third page; titles needs at least as many entries as the count.
            return if (safeMode) 2 else 3
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            // Returns the existing child at that position instead of inflating one, which
            // isViewFromObject's identity check relies on.
            return container.getChildAt(position)
        }

        override fun getPageTitle(position: Int): String {
            return titles[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Do nothing
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Works by identity, because instantiateItem returns the page view itself as the key
            // object.
            return view === obj
        }
    }

    /**
     * Holds media entries and add-picture buttons, and forwards clicks to the listener given by
     * the fragment.
     */
    internal class GalleryAdapter(val listener: (GalleryViewModel) -> Unit) : RecyclerAdapter<GalleryViewModel>() {

        init {
            setHasStableIds(false)
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): GalleryHolder {
            return GalleryHolder(parent, viewType, listener)
        }

        override fun viewTypeFor(item: GalleryViewModel, position: Int): Int {
            // The layout resource id doubles as the view type, and createHolder passes it on as
            // the layout to inflate.
            return when (item) {
                is GalleryViewModel.Media -> R.layout.component_gallery_image
                is GalleryViewModel.AddPictureButton -> R.layout.component_gallery_add_media_button
            }
        }

        /**
         * Media are keyed by the hash of their id and buttons by the hash of their album id,
         * widened to Long.
         */
        override fun stableItemId(item: GalleryViewModel): Long? {
            return when (item) {
                is GalleryViewModel.Media -> item.id.hashCode()
                is GalleryViewModel.AddPictureButton -> item.albumId.hashCode()
            }.toLong()
        }
    }

    internal class GalleryHolder(parent: ViewGroup, layoutResId: Int,
                                 val listener: (GalleryViewModel) -> Unit)
        : RecyclerHolder<GalleryViewModel>(parent, layoutResId) {

        val image: View by bindView(R.id.image)
        val videoIcon: View by bindView(R.id.videoIcon)
        val spinner: View by bindView(R.id.spinner)

        init {
            // Reads the currently bound item at click time; before the first bind there is nothing
            // to pass.
            itemView.setOnClickListener {
                item?.let(listener)
            }
        }

        override fun bind(item: GalleryViewModel) {
            super.bind(item)

            when (item) {
                is GalleryViewModel.Media -> {
                    // If the image view is not a Drawee view, binding stops here and the video
                    // icon is left as it was.
                    val image = image as? SimpleDraweeView ?: return

                    // Images in a 1- or 2-column grid load SQUARE; wider grids and videos load
                    // THUMBNAIL. For example, span 3 gives THUMBNAIL.
                    val imageSize = when (item.type) {
                        WMediaType.IMAGE -> when (item.gridSpan) {
                            1, 2 -> WImageSize.SQUARE
                            else -> WImageSize.THUMBNAIL
                        }
                        else  -> WImageSize.THUMBNAIL
                    }

                    image.loadMedia(item.id, imageSize, itemView.measuredWidth, itemView.measuredHeight)

                    videoIcon.visibility = (item.type == WMediaType.VIDEO).toVisibility()
                }
                is GalleryViewModel.AddPictureButton -> {
                    // Disabled during an upload, so a tap cannot start a second one.
                    itemView.isEnabled = !item.uploadInProgress

                    // INVISIBLE keeps the icon's space while the spinner shows, so the cell does
                    // not change size.
                    image.visibility = if (item.uploadInProgress) View.INVISIBLE else View.VISIBLE
                    spinner.visibility = if (item.uploadInProgress) View.VISIBLE else View.GONE
                }
            }
        }

        /**
         * Cancels any pending image load, so a recycled cell does not receive a stale image.
         */
        override fun onViewRecycled() {
            (image as? SimpleDraweeView)?.cancelLoad()
        }
    }
}
