/*
 * Hosts the app's main screen: a bottom bar with four tabs, each backed by its own fragment stack
 * managed by FragNavController, plus a camera button, a horizontal strip of recent activity items
 * and the snackbars and sheets the presenter asks for. Bottom bar taps and fragment transactions
 * both go through FragNavController, whose transaction listener refreshes the app bar, activity
 * strip, camera button and bar scrolling behavior from the current BaseFragment. The presenter
 * drives media picking and upload, activity loading and notification parsing, calling back through
 * the HomeView methods. Global events are handled here first and then forwarded to the
 * BaseFragments held in any stack.
 */
package com.velvaza.wbear.app.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.instance
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.BaseFragment
import com.velvaza.wbear.app.data.ActivityViewModel
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.WActivityContent
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.WNotificationPayload
import com.velvaza.wbear.app.data.WPickedMedia
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.cancelLoad
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.invisible
import com.velvaza.wbear.app.extensions.loadAvatar
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.snackbar
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpActivity
import com.velvaza.wbear.app.network.LocationController
import com.velvaza.wbear.app.network.chat.WChatEventType
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.ui.StacksNavigator
import com.velvaza.wbear.app.ui.home.actions.QuickActionsFragment
import com.velvaza.wbear.app.ui.home.aroundme.AroundMeFragment
import com.velvaza.wbear.app.ui.premium.WConfig
import com.velvaza.wbear.app.util.FragNavController
import com.velvaza.wbear.app.widget.AppBar
import com.velvaza.wbear.app.widget.BottomSheetBuilder
import com.velvaza.wbear.app.widget.FAB
import com.velvaza.wbear.app.widget.WBottomBar
import com.velvaza.wbear.app.widget.WBottomBarItem
import com.velvaza.wbear.app.widget.recyclerview.HFRecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import kotlinx.android.synthetic.main.activity_home.*

/**
 * Contains main app's menu, and handles transition between main menu items.
 */
class HomeActivity : MvpActivity<HomePresenter>(), HomeView, StacksNavigator,
    FragNavController.RootFragmentListener {

    // Tab indices. They must match the order of the sections added to bottomBar in onCreate and
    // the order of the fragments array, because a tab index is used directly as a stack index.
    companion object {
        const val TAB_FEED = 0
        const val TAB_AROUND_ME = 1
        const val TAB_CHAT = 2
        const val TAB_QUICK_ACTIONS = 3
        const val INITIAL_TAB = TAB_FEED
    }

    // Narrows the inherited nullable app bar to non-null; reading it throws if the base activity
    // has none.
    override val appBar: AppBar
        get() = super.appBar!!

    // Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var fragmentStacks: FragNavController
    // Root fragments are created together with the activity, one per tab, and are handed to
    // FragNavController through getRootFragment.
    private val fragmentFeeds = FeedsFragment()
    private val fragmentAroundMe = AroundMeFragment()
    private val fragmentChat = RoomsFragment()
    private val fragmentQuickActions = QuickActionsFragment()

    // The order in which the fragments are added is very important, and should match to TAB_*
    // constants declared in this class.
    private val fragments = arrayOf<Fragment>(
        fragmentFeeds,
        fragmentAroundMe,
        fragmentChat,
        fragmentQuickActions
    )

    // Lets StacksNavigator callers reach the same controller the activity uses.
    override val fragNav: FragNavController
        get() = fragmentStacks

    // Hard cast, so it throws ClassCastException if the top of the current stack is not a
    // BaseFragment; onBackPressed and handleGlobalEvent rely on it.
    private val currentFragment: BaseFragment
        get() = fragmentStacks.currentFrag as BaseFragment

    // Resolves the presenter from Kodein and binds this view to it before it is returned.
    override fun onCreatePresenter(): HomePresenter {
        return instance<HomePresenter>()
            .also { it.onCreate(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Started here and stopped in onDestroy, so it runs for the activity's whole lifetime.
        locationController.start()

        // Passing savedInstanceState lets the controller restore its stacks after recreation; one
        // stack is created per entry in fragments, starting at index 0.
        fragmentStacks = FragNavController(
            savedInstanceState,
            supportFragmentManager,
            R.id.fragmentContainer, this,
            fragments.size, 0
        )
        fragmentStacks.transitionMode = FragmentTransaction.TRANSIT_FRAGMENT_FADE
        // Gives each BaseFragment a chance to prepare before it is detached; other fragments are
        // ignored.
        fragmentStacks.setDetachListener { fragment ->
            if (fragment is BaseFragment) {
                fragment.prepareForDetach()
            }
        }

        // Listener that is called upon switching between tabs or transaction between fragments.
        fragmentStacks.transactionListener = object : FragNavController.TransactionListener {
            // Tab switches and pushes or pops run the same four refreshes, so the toolbar,
            // activity strip, camera button and bar scrolling always follow the fragment now on
            // top.
            override fun onTabTransaction(fragment: Fragment?, index: Int) {
                updateActivityBar()
                updateToolbar()
                updatePhotoButton()
                updateBottomBar()
            }

            // Differs from the tab case only by expanding the app bar first, so a newly shown
            // fragment never starts with the bar scrolled away.
            override fun onFragmentTransaction(fragment: Fragment?) {
                // Always reveal the app bar on fragment transactions.
                appBar.setExpanded(true)
                updateActivityBar()
                updateToolbar()
                updatePhotoButton()
                updateBottomBar()
            }
        }

        val closeables = closeables

        // Picking media is started from here; the presenter answers through showPickMediaSuccess,
        // showPickMediaPermissionDenied or showPickFailed.
        val cameraFab = findViewById<FAB>(R.id.cameraFab)
        cameraFab.onClick(closeables) {
            presenter.pickMedia()
        }

        // Create tab structure
        bottomBar.apply {
            // The order of these four sections gives tabs 0 to 3 and must follow the TAB_*
            // constants.
            add(WBottomBarItem.Section(R.drawable.ic_media))
            add(WBottomBarItem.Section(R.drawable.ic_around_me))
            add(WBottomBarItem.Section(R.drawable.ic_chat))
            add(WBottomBarItem.Section(R.drawable.ic_quick_actions))

            // Maps the tab to its fragment and then to that fragment's position in fragments;
            // because both orders match, TAB_CHAT (2) switches to stack 2. Any other index throws.
            onTabSelected.add { tab ->
                val fragment = when (tab) {
                    TAB_FEED -> fragmentFeeds
                    TAB_AROUND_ME -> fragmentAroundMe
                    TAB_CHAT -> fragmentChat
                    TAB_QUICK_ACTIONS -> fragmentQuickActions
                    else -> throw IllegalStateException("There is no fragment for tab with index $tab.")
                }

                // Select the desired tab.
                fragmentStacks.switchTab(fragments.indexOf(fragment))
            }

            // Listener that is called if the user selects the same tab twice.
            onTabReselected.add { tab ->
                fragmentStacks.clearStack()
            }

            selectedTab = INITIAL_TAB
        }

        // Refreshed once explicitly after the bars are built.
        updateToolbar()

        // Handled last, after bottomBar exists, because handling an extra can change the selected
        // tab.
        checkNotificationsPayload(intent)
    }

    private fun reportUncaughtError(thread: Thread, e: Throwable) {
        navigator.reportError(e)
    }

    // A running instance receiving a new intent processes its extras the same way as a fresh
    // launch.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        checkNotificationsPayload(intent)
    }

    // The activity strip is set up after onCreate: horizontal, with no item animator, and with the
    // "see more" footer shown, before the presenter loads its first items and clears
    // notifications.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        activityList.itemAnimator = null
        activityList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        activityList.adapter = activityAdapter
        activityAdapter.isFooterVisible = true
        presenter.loadActivity()

        presenter.clearNotifications()
    }

    // Disabled before super.onPause so tab taps are not taken while the activity is paused.
    override fun onPause() {
        // Disable the bottom bar while the activity is paused.
        bottomBar.isEnabled = false

        super.onPause()
    }

    override fun onResume() {
        // Re-enable the bottom bar that was disabled while the activity was paused.
        bottomBar.isEnabled = true

        super.onResume()
    }

    // The location controller started in onCreate is stopped after the base class finishes its
    // teardown.
    override fun onDestroy() {
        super.onDestroy()
        locationController.stop()
    }

    // The back button depends only on the stack depth; the avatar, title and type are copied only
    // when the current fragment is a BaseFragment, and a null title becomes an empty string.
    override fun updateToolbar() {
        // Back button is shown whenever the current fragment is not the root of its stack.
        appBar.isBackButtonVisible = !fragmentStacks.isRootFragment

        // Delegate other properties to the fragment.
        val fragment = fragmentStacks.currentFrag as? BaseFragment ?: return
        appBar.isAvatarVisible = fragment.appBarAvatarVisible
        appBar.title = fragment.appBarTitle ?: ""
        appBar.type = fragment.appBarType
    }

    /**
     * Sets visibility of photo button depending whether it should be presented.
     */
    private fun updatePhotoButton() {
        // The camera button appears only on the root of a stack and only when that fragment asks
        // for it; in any other case it is hidden.
        val fragment = fragmentStacks.currentFrag as? BaseFragment ?: return
        if (fragmentStacks.isRootFragment && fragment.shouldDisplayUploadButton()) {
            cameraFab.show()
        } else {
            cameraFab.hide()
        }
    }

    // Chooses between fixed bars and bars that hide on scroll, according to the current fragment.
    private fun updateBottomBar() {
        val fragment = fragmentStacks.currentFrag as? BaseFragment ?: return
        if (fragment.shouldAppBarsMoveOnScroll()) {
            activateBarsScrolling()
        } else {
            keepBars()
        }
    }

    // The stack state is written into the same bundle that onCreate passes back to
    // FragNavController.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentStacks.onSaveInstanceState(outState)
    }

    // Exhaustive over the payload types; the matching tab is selected first, then navigation runs
    // with that tab current.
    override fun handleNotificationPayload(content: WNotificationPayload) = when (content) {
        is WNotificationPayload.Message -> {
            bottomBar.selectedTab = TAB_CHAT
            navigator.goToChat(content.content.roomId)
        }
        is WNotificationPayload.Activity -> {
            bottomBar.selectedTab = TAB_FEED
            navigator.goToActivity(content.content.content)
        }
    }

    // The three extras are checked independently, so an intent carrying several of them triggers
    // each handler in this order. A room id extra that is present but null yields an empty room
    // id.
    private fun checkNotificationsPayload(intent: Intent) {
        intent.getStringExtra("payload")?.let {
            presenter.parseNotificationPayload(it)
        }

        intent.getStringExtra("EXTRA_ACTIVITY_ID")?.let {
            presenter.goToActivity(it)
        }

        if (intent.hasExtra("EXTRA_ROOM_ID")) {
            bottomBar.selectedTab = TAB_CHAT
            val roomId = intent.getStringExtra("EXTRA_ROOM_ID") ?: ""
            navigator.goToChat(roomId)
        }
    }

    // denyForever picks the message, the button label and the action together: true offers the
    // settings screen, false retries picking straight away.
    override fun showPickMediaPermissionDenied(denyForever: Boolean) {
        val message = if (denyForever) {
            R.string.global_camerapermissionsdenied_alert
        } else {
            R.string.global_camerapermissions_alert
        }

        val callback = {
            if (denyForever) {
                navigator.goToPermissions()
            } else {
                presenter.pickMedia()
            }
        }

        val buttonLabel = if (denyForever) {
            R.string.global_opensettingsbutton_label
        } else {
            R.string.global_retrybutton_label
        }

        coordinatorLayout.snackbar(message, Snackbar.LENGTH_LONG).setAction(buttonLabel, { callback() }).show()
    }

    // Retry simply starts a new pick.
    override fun showPickFailed() {
        val callback = {
            presenter.pickMedia()
        }

        coordinatorLayout.snackbar(R.string.wmediauploadviewcontroller_uploadfailed_alert, Snackbar.LENGTH_LONG)
            .setAction(R.string.global_retrybutton_label, { callback() })
            .show()
    }

    // The sheet cannot be dismissed by tapping outside; the first row uploads with publicAlbum
    // true, the second with false, and the cancel row does nothing but close it.
    override fun showPickMediaSuccess(media: WPickedMedia) {
        // Show dialog with two upload options: private album or public one.
        BottomSheetBuilder(this)
            .setCancelable(false)
            .setDefaultColorResource(R.color.titles)
            .setMode(BottomSheetBuilder.DisplayMode.LIST)
            .setTitle(R.string.wmediaalbumselectorviewcontroller_titlelabel_label)
            .setSubtitle(R.string.wmediaalbumselectorviewcontroller_cautionlabel_label)
            .addItem(
                BottomSheetBuilder.Item.Row(
                    text = getText(R.string.wmediaalbumselectorviewcontroller_publicbutton_label),
                    iconResId = R.drawable.ic_lock_open,
                    action = {
                        presenter.uploadMedia(media, true)
                    }
                )
            )
            .addItem(
                BottomSheetBuilder.Item.Row(
                    text = getText(R.string.wmediaalbumselectorviewcontroller_privatebutton_label),
                    iconResId = R.drawable.ic_lock,
                    action = {
                        presenter.uploadMedia(media, false)
                    }
                )
            )
            .addItem(BottomSheetBuilder.Item.Divider)
            .addItem(
                BottomSheetBuilder.Item.Row(
                    text = getText(R.string.wmediaalbumselectorviewcontroller_cancelbuttonlabel_label),
                    textColor = getColorCompat(R.color.important_button),
                    action = { }
                )
            )
            .show()
    }

    // Disables every sub view of the coordinator while work runs; hideLoadingIndicator sets every
    // one back to enabled, whatever its earlier state.
    override fun showLoadingIndicator() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).visible()
        coordinatorLayout.applyToAllSubViews {
            isEnabled = false
        }
    }

    override fun hideLoadingIndicator() {
        appBar.findViewById<ProgressBar>(R.id.appBarSpinner).gone()
        coordinatorLayout.applyToAllSubViews {
            isEnabled = true
        }
    }

    // The action opens the uploaded media by the id the presenter passed in.
    override fun showUploadMediaSucceeded(mediaId: String) {
        coordinatorLayout.snackbar(R.string.wmediauploadviewcontroller_uploadsuccess_alert)
            .setAction(
                R.string.wmediauploadviewcontroller_openbuttonlabel_label,
                { navigator.goToMedia(mediaId) }
            )
            .show()
    }

    // Retry repeats the upload with the same media and the same album choice.
    override fun showUploadMediaFailed(media: WPickedMedia, publicAlbum: Boolean) {
        val callback = {
            presenter.uploadMedia(media, publicAlbum)
        }

        coordinatorLayout.snackbar(R.string.wmediauploadviewcontroller_uploadfailed_alert)
            .setAction(R.string.wmediauploadviewcontroller_retrybutton_label, { callback() })
            .show()
    }

    /* ACTIVITY BAR */

    /**
     * An activity is inserted unless it has the same content as the last one
     * and happened within 30 minutes of it.
     */
    private fun shouldInsertActivity(last: ActivityViewModel?, model: ActivityViewModel): Boolean {
        // With no existing item, every new activity is accepted.
        if (last == null) {
            return true
        }

        // Example: same content and minutesBetween returns 10, so sameActivity is true and
        // newInterval false, and the item is dropped; if it returns 45, newInterval is true and
        // the item is kept.
        val sameActivity = last.content == model.content
        val newInterval = dateParser.minutesBetween(model.date, last.date) > 30
        return !sameActivity || newInterval
    }

    // Items whose id is already in the adapter are dropped, and the rest are checked against the
    // adapter's first item. Example: adapter [X] with new list [a, b] both passing gives reversed
    // [b, a] inserted at 0, so the adapter becomes [b, a, X] and the last list element shows
    // first.
    override fun showNewActivities(list: List<ActivityViewModel>) {
        val last = activityAdapter.firstOrNull()
        val containedIds = activityAdapter.map(ActivityViewModel::id)
        val ids = list.filter { it.id !in containedIds && shouldInsertActivity(last, it) }
        if (ids.isEmpty()) return

        // The strip is revealed here only when it was empty and the feed root is showing;
        // otherwise updateActivityBar decides visibility on the next transaction.
        if (activityAdapter.isEmpty()) {
            if (fragmentStacks.isRootFragment && bottomBar.selectedTab == TAB_FEED) {
                activityList.visible()
            }
        }

        // Insert activities as a chunk to other items into adapter.
        activityAdapter.addAll(0, ids.reversed())

        // Scroll to the left so the newest item will be at first index.
        activityList.smoothScrollToPosition(0)
    }

    // Builds the list of matching items first, then removes them in one call.
    override fun hideActivityProfile(id: String) {
        // Remove all activity items of the profile with the specified id.
        activityAdapter.removeAll(activityAdapter.filter { it.content.profileId == id })
    }

    // The strip is visible only on the root of the feed tab and only when it holds items; in any
    // other case it is gone.
    private fun updateActivityBar() {
        val isRoot = fragmentStacks.isRootFragment
            && bottomBar.selectedTab == TAB_FEED

        activityList.visibility = when {
            !isRoot -> View.GONE
            activityAdapter.isEmpty() -> View.GONE
            else -> View.VISIBLE
        }
    }

    /* MENU */

    override fun onBackPressed() {
        val crashReporter = crashReporter
        // An IllegalStateException raised while handling back is logged instead of crashing the
        // app.
        try {
            // With one fragment left the activity handles back itself; otherwise the fragment gets
            // the first chance, and it is popped only if it returns false.
            when {
                // Only one fragment in the stack: let the activity handle back.
                fragmentStacks.currentStack.size == 1 -> super.onBackPressed()
                // Let the fragment handle back first, otherwise pop it.
                !currentFragment.onBackPressed() -> pop()
            }
        } catch (e: IllegalStateException) {
            crashReporter.log(e, "Samsung strikes back.")
        }
    }

    // Called by FragNavController with a stack index; an index outside 0..3 throws.
    override fun getRootFragment(index: Int): Fragment {
        return fragments[index]
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only this request code combined with RESULT_OK broadcasts LocationEnabledEvent; every
        // other result is ignored here.
        if (requestCode == 1000 &&
            resultCode == Activity.RESULT_OK) {
            GlobalEvents.send(WGlobalEvent.LocationEnabledEvent)
        }
    }

    // GLOBAL EVENTS
    /* OVERRIDES */

    override fun handleGlobalEvent(event: WGlobalEvent) {
        // A block event shows its snackbar and then still goes on to the fragments below.
        if (event is WGlobalEvent.OwnProfileEvent.Block) {
            showSnackbar(coordinatorLayout, R.string.homeviewcontroller_profileblocked_alert)
        }

        // A new message raises a notification unless a ChatFragment for the same room is current
        // and on screen. Example: viewing room A, a message for A shows nothing, while a message
        // for B notifies.
        if (event is WGlobalEvent.ChatEvent) {
            val content = event.content
            if (content is WChatEventType.MessageAdded) {
                val message = content.message
                val currentChatId = (currentFragment as? ChatFragment)?.roomId

                // If user is not in chat or user chat is not related to message, display a notification.
                if (event.content.roomId != currentChatId || !currentFragment.isOnScreen()) {
                    presenter.showChatNotification(message)
                }
            }
        }

        // An activity notification is shown when the strip is not visible or the current fragment
        // is off screen.
        if (event is WGlobalEvent.ActivityEvent) {
            if (activityList.visibility != View.VISIBLE || !currentFragment.isOnScreen()) {
                presenter.showActivityNotification(event.content)
            }
        }

        // Distribute events to all fragments in all stacks.
        val allFragmentsAndChilds = fragmentStacks.stacks
            .flatMap { it }

        // Every BaseFragment in every stack receives the event, not only the fragment on top, and
        // only after the activity's own handling above.
        allFragmentsAndChilds.filterIsInstance<BaseFragment>()
            .forEach { it.onGlobalEventReceived(event) }
    }

    // Config updates need no action on this screen.
    override fun onConfigUpdated(config: WConfig) {}

    // The count is shown as a badge on the quick actions tab.
    override fun updatePrivateViewersCount(count: Int) {
        bottomBar.setBadge(TAB_QUICK_ACTIONS, count)
    }

    // The count is shown as a badge on the chat tab.
    override fun updateUnreadCount(count: Int) {
        bottomBar.setBadge(TAB_CHAT, count)
    }

    // Removes the scroll behaviors so both bars stay fixed. It returns early when bottomBars has
    // no behavior, so the two views are expected to change together.
    private fun keepBars() {
        val params = (bottomBars.layoutParams as? CoordinatorLayout.LayoutParams) ?: return
        if (params.behavior == null) return
        params.behavior = null
        bottomBars.requestLayout()

        val params2 = (fragmentContainer.layoutParams
            as? CoordinatorLayout.LayoutParams) ?: return
        if (params2.behavior == null) return
        params2.behavior = null
        fragmentContainer.requestLayout()
    }

    // Mirror of keepBars: attaches the hide-on-scroll behavior to the bottom bars and the
    // scrolling view behavior to the container, returning early if one is already set.
    private fun activateBarsScrolling() {
        val params = (bottomBars.layoutParams as? CoordinatorLayout.LayoutParams) ?: return
        if (params.behavior != null) return
        params.behavior = WBottomBar.Behavior<View>(this)
        bottomBars.requestLayout()

        val params2 = (fragmentContainer.layoutParams
            as? CoordinatorLayout.LayoutParams) ?: return
        if (params2.behavior != null) return
        params2.behavior = AppBarLayout.ScrollingViewBehavior()
        fragmentContainer.requestLayout()
    }

    // ADAPTER

    private val activityAdapter: ActivityAdapter by lazy {
        // Created on first access in onPostCreate; the footer opens the timeline and a tapped item
        // opens its activity.
        ActivityAdapter(
            footerListener = navigator::goToTimeline,
            listener = navigator::goToActivity
        )
    }

    // Both are resolved from Kodein on first use; locationController is first read in onCreate.
    private val dateParser: DateParser by lazy { instance<DateParser>() }
    private val locationController: LocationController by lazy { instance<LocationController>() }

    // Activity strip adapter with a "see more" footer after the items.
    private class ActivityAdapter(
        footerListener: () -> Unit,
        private val listener: (content: WActivityContent) -> Unit
    ) : HFRecyclerAdapter<ActivityViewModel>(
        footerLayout = R.layout.list_item_activity_see_more,
        footerListener = footerListener
    ) {

        init {
            setHasStableIds(false)
        }

        override fun stableItemId(item: ActivityViewModel) = item.id.hashCode().toLong()
        /**
         * There is one item type; the layout id serves as the view type, and RecyclerHolder
         * receives it with the parent.
         */
        override fun viewType(item: ActivityViewModel, position: Int) = R.layout.list_item_activity

        override fun holder(parent: ViewGroup, viewType: Int) = ActivityHolder(parent, viewType, listener)

    }

    private class ActivityHolder(
        parent: ViewGroup,
        viewType: Int,
        private val listener: (content: WActivityContent) -> Unit
    ) : RecyclerHolder<ActivityViewModel>(parent, viewType) {

        /**
         * Views are looked up once per holder on first bind and then reused.
         */
        private val bigImage by lazy {
            itemView.findViewById<SimpleDraweeView>(R.id.activityBigImage)
        }

        private val smallImage by lazy {
            itemView.findViewById<SimpleDraweeView>(R.id.activitySmallImage)
        }

        private val icon by lazy {
            itemView.findViewById<ImageView>(R.id.activityIcon)
        }

        /**
         * Dimensions in pixels, used as both the width and the height of the requested thumbnails.
         */
        private val bigImageSize by lazy {
            itemView.resources.getDimensionPixelSize(R.dimen.activity_big_image_size)
        }

        private val smallImageSize by lazy {
            itemView.resources.getDimensionPixelSize(R.dimen.activity_small_image_size)
        }

        /**
         * The click reads whatever item is bound at that moment; with no bound item it does
         * nothing.
         */
        init {
            itemView.setOnClickListener {
                val content = item?.content ?: return@setOnClickListener
                listener(content)
            }
        }

        override fun bind(item: ActivityViewModel) {
            super.bind(item)
            bigImage.loadAvatar(item.content.profileId, WImageSize.THUMBNAIL,
                bigImageSize, bigImageSize
            )

            // Without media the small image is made invisible rather than gone, so the item keeps
            // its layout.
            val mediaId = item.mediaId
            if (mediaId != null) {
                smallImage.visible()
                smallImage.loadMedia(mediaId, WImageSize.THUMBNAIL,
                    smallImageSize, smallImageSize
                )
            } else {
                smallImage.invisible()
            }

            // Exhaustive over the content subclasses, so a new subclass needs its own icon branch
            // here.
            val iconRes = when (item.content) {
                is WActivityContent.Follow -> R.drawable.ic_activity_follow
                is WActivityContent.WatchingProfile -> R.drawable.ic_activity_view
                is WActivityContent.LikeMedia -> R.drawable.ic_activity_like
                is WActivityContent.CommentMedia -> R.drawable.ic_activity_comment
                is WActivityContent.RequestPrivateAlbum -> R.drawable.ic_activity_album_request
                is WActivityContent.UnlockPrivateAlbum -> R.drawable.ic_activity_unlock_album
            }

            icon.setImageResource(iconRes)
        }

        /**
         * Pending image loads are cancelled so a recycled view does not receive a late image from
         * its previous item.
         */
        override fun onViewRecycled() {
            bigImage.cancelLoad()
            smallImage.cancelLoad()
        }
    }
}
