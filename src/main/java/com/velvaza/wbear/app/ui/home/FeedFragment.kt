/*
 * Shows one media feed as a pull-to-refresh grid with endless scrolling, acting as the view for a
 * FeedPresenter built from the WFeed read from the fragment arguments. The presenter reports back
 * through showLoading, showContent and showTimeoutError with a Paging value. A first page replaces
 * the adapter's items and attaches the endless scroller, and later pages append until an empty one
 * detaches it. The lazily created adapter outlives the view, so a recreated view reuses its items.
 * Global events, menu actions and pinch-to-zoom change the adapter in place or ask the presenter
 * to load again.
 */
package com.velvaza.wbear.app.ui.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.factory
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.FeedEntryViewModel
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.data.WMediaType
import com.velvaza.wbear.app.data.WReport
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.error.MediaNotFoundError
import com.velvaza.wbear.app.extensions.cancelLoad
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.onRefresh
import com.velvaza.wbear.app.extensions.setUpPinchToZoom
import com.velvaza.wbear.app.extensions.tintForeground
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.mvp.Paging
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.widget.EmptyView
import com.velvaza.wbear.app.widget.recyclerview.GridDividerDecoration
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.velvaza.wbear.app.widget.scroller.RecyclerViewEndlessScroller
import com.google.android.material.snackbar.Snackbar

class FeedFragment : MvpFragment<FeedPresenter>(), FeedView {

    /**
     * Built on first access, so the arguments must be set by then or requireArguments throws;
     * ARG_TYPE is used as an index into WFeedType.values(), and a missing int reads as 0, the
     * first constant.
     */
    val feed: WFeed by lazy {
        val args = requireArguments()
        WFeed(
            id = args.getString("ARG_ID", ""),
            name = args.getString("ARG_NAME", ""),
            type = WFeedType.values()[args.getInt("ARG_TYPE")]
        )
    }

    /**
     * Resolved once and used only to tint the report item's title in the overflow menu.
     */
    private val importantButtonColor by lazy { requireContext().getColorCompat(R.color.important_button) }

    /**
     * Null until setGridSpan runs; readers fall back to defaultSpan. As a fragment field it keeps
     * the chosen span when the view is recreated.
     */
    private var gridSpan: Int? = null

    private val defaultSpan: Int by lazy { resources.getInteger(R.integer.default_feed_span) }

    /**
     * Lazy and held by the fragment rather than the view, so its items survive onDestroyView;
     * onViewCreated relies on this to choose between loading and reattaching the scroller.
     */
    private val adapter by lazy {
        FeedAdapter(
            listener = object : Listener {
                override fun onClick(item: FeedEntryViewModel) {
                    navigator.goToMediaCarousel(
                        item.profileId,
                        item.albumId,
                        item.profileName,
                        null,
                        item.mediaId
                    )
                }

                override fun onOverflowClicked(item: FeedEntryViewModel, view: View) {
                    // The menu is anchored to the tapped overflow button, and both actions are
                    // forced visible for the tapped entry.
                    PopupMenu(context, view).apply {
                        inflate(R.menu.media)

                        with(menu) {
                            findItem(R.id.action_block)?.apply {
                                // The block action's title is formatted with the entry's profile
                                // name.
                                title = getString(
                                    R.string.mediapageviewcontroller_blockprofileaction_alert,
                                    item.profileName
                                )
                                isVisible = true
                            }

                            findItem(R.id.action_report)?.apply {
                                title = title?.tintForeground(importantButtonColor)
                                isVisible = true
                            }
                        }

                        // Returning true marks the click as handled; any other menu id returns
                        // false and is left to default handling.
                        setOnMenuItemClickListener { menuItem ->
                            when (menuItem.itemId) {
                                R.id.action_block -> presenter.blockProfile(item.profileId)
                                R.id.action_report -> navigator.goToReport(
                                    WReport(
                                        id = item.mediaId,
                                        type = WReport.Type.MEDIA
                                    )
                                )
                                else -> return@setOnMenuItemClickListener false
                            }

                            return@setOnMenuItemClickListener true
                        }

                    }.show()
                }

                // The holder passes the new state, the inverse of the icon's current activated
                // state, so true asks to like and false to remove the like.
                override fun onLikeButtonClicked(id: String, selected: Boolean) {
                    if (selected) {
                        presenter.likeMedia(id)
                    } else {
                        presenter.dislikeMedia(id)
                    }
                }

                override fun onLikesTextClicked(id: String) {
                    goToLikes(id)
                }

                // A media that the loader reports as not found is logged and its entry removed
                // from the grid.
                override fun onImageNotFound(id: String) {
                    crashReporter.log(MediaNotFoundError(null, id));
                    hideMedia(id);
                }
            },
            spanProvider = { gridSpan ?: defaultSpan }
        )
    }

    /**
     * Asks for the next page keyed by the last item's mediaId; with an empty adapter there is no
     * key and nothing is requested.
     */
    private val endlessScroller by lazy {
        RecyclerViewEndlessScroller(
            onLoadStarted = {
                val last = adapter.lastOrNull()?.mediaId
                if(last != null){
                    presenter.loadFeed(Paging.Next(last))
                }
            }
        )
    }

    /**
     * The factory binds the presenter to this fragment's WFeed, and onCreate registers the
     * fragment as its view.
     */
    override fun onCreatePresenter(): FeedPresenter = kodein.factory<WFeed, FeedPresenter>().invoke(feed).apply {
        onCreate(this@FeedFragment)
    }

    override fun layoutResId(): Int = R.layout.fragment_feed

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)) {
            // Pull-to-refresh calls loadFeed with no paging argument.
            onRefresh(closeables) { presenter.loadFeed() }
        }

        val dividerSize = resources.getDimensionPixelSize(R.dimen.around_me_divider_size)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridDividerDecoration(dividerSize))

        // Without an item animator, notifyItemChanged after a like rebinds the cell with no change
        // animation.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null

        // Must run before the adapter is set: on a new RecyclerView without a GridLayoutManager,
        // setGridSpan installs one using the span kept from before.
        setGridSpan(gridSpan ?: defaultSpan)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // An empty adapter means first use or a cleared feed, so the first page is loaded;
        // otherwise the kept items are shown and paging resumes from the last one.
        if(adapter.isEmpty()){
            presenter.loadFeed()
        }else{
            endlessScroller.attachTo(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        }
    }

    override fun onDestroyView() {
        // Detached before the view goes so the scroller drops the old RecyclerView; it is attached
        // again in onViewCreated or showContent.
        endlessScroller.detach()

        super.onDestroyView()
    }

    override fun onGlobalEventReceived(event: WGlobalEvent) {
        super.onGlobalEventReceived(event)

        // first: clear and reload the feed, second: load it again keeping the current items
        val (shouldReload, shouldUpdate) = when {
            // Locking or unlocking a private album only affects PRIVATE feeds, which are cleared
            // and reloaded.
            event == WGlobalEvent.OtherProfileEvent.UnlockPrivateAlbum ||
                    event == WGlobalEvent.OtherProfileEvent.LockPrivateAlbum ->
                (feed.type == WFeedType.PRIVATE) to false
            // Following changes only apply to PUBLIC feeds.
            event is WGlobalEvent.OwnProfileEvent.Follow ||
                    event is WGlobalEvent.OwnProfileEvent.Unfollow ->
                (feed.type == WFeedType.PUBLIC) to false
            // On screen nothing is reloaded; off screen the feed is cleared and loaded again.
            event is WGlobalEvent.OwnProfileEvent.Block ||
                    event is WGlobalEvent.OwnProfileEvent.Unblock ->
                if (isOnScreen()) {
                    false to false
                } else {
                    true to false
                }
            // A like made elsewhere is mirrored in place only while this feed is off screen; on
            // screen the event changes nothing here.
            event is WGlobalEvent.MediaUpdate.LikeMedia -> {
                if (!isOnScreen()) {
                    showMediaLiked(event.id)
                }
                false to false
            }
            event is WGlobalEvent.MediaUpdate.DislikeMedia -> {
                if (!isOnScreen()) {
                    showMediaDisliked(event.id)
                }
                false to false
            }

            // A deleted media is removed from any feed that holds it, without loading.
            event is WGlobalEvent.MediaUpdate.DeleteMedia -> {
                hideMedia(event.id)

                false to false
            }

            // An upload refreshes the feed whose type matches its visibility: a public upload on a
            // PUBLIC feed gives false to true, so updateFeed runs.
            event is WGlobalEvent.MediaUpdate.UploadMedia -> {
                false to when {
                    event.isPublic -> feed.type == WFeedType.PUBLIC
                    else -> feed.type == WFeedType.PRIVATE
                }
            }
            else -> false to false
        }

        when {
            // With the branches above, no event sets both flags, so at most one action runs.
            shouldUpdate -> updateFeed()
            shouldReload -> reloadFeed()
        }
    }

    override fun showLoading(paging: Paging) {
        when(paging){
            // A first load on an empty grid shows the EmptyView spinner; with items already shown,
            // the refresh indicator is used instead.
            Paging.First -> {
                if(adapter.isEmpty()){
                    requireView().findViewById<EmptyView>(R.id.emptyView).loading()
                }else{
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                }
            }
            is Paging.Previous -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
            }
            is Paging.Next -> {
                requireView().findViewById<ProgressBar>(R.id.bottomSpinner).visible()
            }
        }
    }

    override fun showContent(content: List<FeedEntryViewModel>, paging: Paging) {
        // A non-empty first page replaces every item and starts endless paging; an empty one
        // leaves the items and shows an empty state that links to the around-me screen.
        if(paging == Paging.First){
            if(content.isNotEmpty()){
                adapter.clear()
                adapter.addAll(content)

                endlessScroller.attachTo(requireView().findViewById<RecyclerView>(R.id.recyclerView))
                requireView().findViewById<EmptyView>(R.id.emptyView).content()
            }else{
                // Title and baseline text joined by a line break into one message.
                val message: String = StringBuilder()
                    .append(getString(R.string.homeviewcontroller_starttofollowcollectionviewcell_titlelabel_label))
                    .appendLine()
                    .append(getString(R.string.homeviewcontroller_starttofollowcollectionviewcell_baselinelabel_label))
                    .toString()

                val actionText = getString(R.string.homeviewcontroller_starttofollowcollectionviewcell_gotoaroundme_label)

                requireView().findViewById<EmptyView>(R.id.emptyView).error(message, actionText, navigator::goToAroundMe)
            }
        }else if(paging is Paging.Next){
            // An empty next page ends paging by detaching the scroller; a full one is appended and
            // loadFinished lets the scroller trigger the next load.
            if(content.isEmpty()){
                endlessScroller.detach()
            }else{
                adapter.addAll(content)

                endlessScroller.loadFinished()
            }
            requireView().findViewById<ProgressBar>(R.id.bottomSpinner).gone()
        }

        // Runs for every paging kind, including Previous, which otherwise changes nothing here.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun showTimeoutError(paging: Paging) {
        when(paging) {
            // On a first-page timeout the EmptyView offers a retry that repeats the same paging.
            Paging.First -> requireView().findViewById<EmptyView>(R.id.emptyView).error(
                R.string.global_timeout_alert,
                R.string.global_retrybutton_label,
                action = { presenter.loadFeed(paging) }
            )
            else -> {
                // For later pages the scroller is released and the bottom spinner hidden before
                // the indefinite snackbar offers a retry, which calls loadFeed with no paging
                // argument.
                endlessScroller.loadFinished()
                requireView().findViewById<ProgressBar>(R.id.bottomSpinner).gone()
                showSnackbar(R.string.global_timeout_alert, Snackbar.LENGTH_INDEFINITE) {
                    setAction(R.string.global_retrybutton_label) {
                        presenter.loadFeed()
                    }
                }
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun hideMedia(id: String) {
        // Only the first entry with this mediaId is removed; an unknown id does nothing.
        val index = adapter.indexOfFirst { it.mediaId == id }
        if(index != -1){
            adapter.removeAt(index)
        }
    }

    override fun showMediaLiked(id: String) {
        val index = adapter.indexOfFirst { it.mediaId == id }
        if(index != -1){
            // The view model is changed in place, e.g. 3 likes become 4 with likedByMe set, and
            // notifyItemChanged rebinds the cell to show it.
            adapter[index].apply {
                likedByMe = true
                numberOfLikes++
            }
            adapter.notifyItemChanged(index)
        }
    }

    override fun showMediaDisliked(id: String) {
        val index = adapter.indexOfFirst { it.mediaId == id }
        if(index != -1){
            // Same in-place update as a like, with the count lowered by one and likedByMe cleared.
            adapter[index].apply {
                likedByMe = false
                numberOfLikes--
            }
            adapter.notifyItemChanged(index)
        }
    }

    override fun showProfileBlocked(id: String) {
        // filter copies the matching entries into a list first, so removeAll is not iterating the
        // adapter it changes.
        adapter.removeAll(adapter.filter { it.profileId == id })
    }


    /**
     * A null span means defaultSpan, and the value is stored so a recreated view and spanProvider
     * use it.
     */
    override fun setGridSpan(newSpan: Int?) {
        val span = newSpan ?: defaultSpan

        gridSpan = span

        val layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? GridLayoutManager

        // The first call for a view creates the GridLayoutManager and the pinch-to-zoom gesture,
        // which reports new spans to presenter.updateGridSpan.
        if(layoutManager == null){
            val newLayoutManager = GridLayoutManager(context, span)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = newLayoutManager

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.setUpPinchToZoom(closeables, newLayoutManager) { presenter.updateGridSpan(it) }
        }else{
            layoutManager.spanCount = span

            // Holders pick image size, names and the actions bar from the span at bind time, so
            // every item is rebound after a span change.
            adapter.notifyDataSetChanged()
        }

    }

    private fun updateFeed(){
        // Keeps the current items and loads again only while on screen.
        if(isOnScreen()){
            presenter.loadFeed()
        }
    }

    private fun reloadFeed(){
        // Items are cleared even off screen; if the view is later created again, the empty adapter
        // makes onViewCreated load the first page.
        adapter.clear()
        if(isOnScreen()){
            presenter.loadFeed()
        }
    }

    private fun goToLikes(id: String) {
        // Falls back to false when the media is no longer in the adapter.
        val isMine = adapter.firstOrNull { it.mediaId == id }?.isMine ?: false
        navigator.goToLikes(id, isMine)
    }

    private class FeedAdapter(
        val listener: Listener,
        val spanProvider: () -> Int
    ) : RecyclerAdapter<FeedEntryViewModel>() {

        init {
            setHasStableIds(false)
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): FeedHolder = FeedHolder(parent, viewType, listener, spanProvider)

        /**
         * Every entry uses the single timeline item layout, whose resource id doubles as the view
         * type.
         */
        override fun viewTypeFor(item: FeedEntryViewModel, position: Int): Int = R.layout.component_timeline_item

        /**
         * Derived from the mediaId's hash, so two different ids can map to the same value.
         */
        override fun stableItemId(item: FeedEntryViewModel): Long = item.mediaId.hashCode().toLong()

    }

    private class FeedHolder(
        root: ViewGroup,
        type: Int,
        val listener: Listener,
        val spanProvider: () -> Int
    ) : RecyclerHolder<FeedEntryViewModel>(root, type) {

        /**
         * Views are looked up on first use, once per holder, not on each bind.
         */
        val image by lazy { itemView.findViewById<SimpleDraweeView>(R.id.profileImage) }

        val videoIcon by lazy { itemView.findViewById<View>(R.id.videoIcon) }

        val nameTop by lazy { itemView.findViewById<TextView>(R.id.profileNameTop) }
        val nameBottom by lazy { itemView.findViewById<TextView>(R.id.profileNameBottom) }

        val avatar by lazy { itemView.findViewById<SimpleDraweeView>(R.id.avatar) }

        val likeIcon by lazy { itemView.findViewById<View>(R.id.likeIcon) }
        val likesText by lazy { itemView.findViewById<TextView>(R.id.likesText) }

        val overflowButton by lazy { itemView.findViewById<View>(R.id.overflowButton) }
        val actionsBar by lazy { itemView.findViewById<View>(R.id.actionsBar) }

        val description by lazy { itemView.findViewById<TextView>(R.id.profileDescription) }

        /**
         * One size is used for both width and height of the avatar request.
         */
        val avatarSize by lazy { resources.getDimensionPixelSize(R.dimen.comment_avatar_size) }
        val maxGridSpanToShowNames by lazy { resources.getInteger(R.integer.max_grid_span_to_show_names) }

        init {
            // Listeners are set once per holder and read the bound item at click time, so a
            // recycled holder reports its current entry; before any bind the item is null and
            // clicks do nothing.
            image.setOnClickListener { item?.also(listener::onClick) }
            actionsBar.setOnClickListener { item?.also(listener::onClick) }
            likesText.setOnClickListener { item?.mediaId?.also(listener::onLikesTextClicked) }
            overflowButton.setOnClickListener { view -> item?.also { listener.onOverflowClicked(it, view) } }
            likeIcon.setOnClickListener { view ->
                val item = item ?: return@setOnClickListener

                // The icon's activated state mirrors likedByMe from the last bind, so its inverse
                // is the state being asked for.
                val selected = !view.isActivated

                listener.onLikeButtonClicked(item.mediaId, selected)
            }
        }

        override fun bind(item: FeedEntryViewModel) {
            super.bind(item)

            // A span of 1 shows a single column with the actions bar and the top name hidden; e.g.
            // span 2 loads images as SQUARE and shows the top name if the resource maximum is at
            // least 2, while span 3 uses THUMBNAIL.
            val span = spanProvider()
            val singleView = span == 1

            val size =
                if (item.type == WMediaType.IMAGE) {
                    if(span == 1 || span == 2) WImageSize.SQUARE else WImageSize.THUMBNAIL
                } else {
                    // Videos always request THUMBNAIL, whatever the span.
                    WImageSize.THUMBNAIL
                }

            // The request uses the item view's current measured size, and only a NOT_FOUND failure
            // reaches the listener.
            image.loadMedia(
                id = item.mediaId,
                maxSize = size,
                width = itemView.measuredWidth,
                height = itemView.measuredHeight,
                onFailure = { if(it == ErrorManager.Type.NOT_FOUND) listener.onImageNotFound(item.mediaId) }
            )
            videoIcon.visibility = (item.type == WMediaType.VIDEO).toVisibility()
            nameBottom.text = item.profileName
            nameTop.text = item.profileName
            // The top name shows only for spans from 2 up to the resource maximum, both inclusive.
            nameTop.visibility = if(span in 2..maxGridSpanToShowNames) View.VISIBLE else View.GONE

            val comment = item.description
            if(comment.isNullOrEmpty()){
                description.gone()
            }else{
                description.visible()
                description.text = comment
            }

            val likes = item.numberOfLikes
            // Zero likes shows the first-to-like label; otherwise the plural template is chosen
            // and formatted with the count.
            if(likes == 0){
                likesText.setText(R.string.wmediaextension_firsttolike_label)
            }else{
                val text = context.resources.getQuantityString(R.plurals.likes_template, likes, likes)
                likesText.text = text
            }

            likeIcon.isActivated = item.likedByMe

            avatar.loadMedia(
                id = item.avatarId,
                maxSize = WImageSize.THUMBNAIL,
                width = avatarSize,
                height = avatarSize,
                onFailure = { }
            )

            // Own media hides the overflow button, so block and report are never offered for it.
            if(item.isMine){
                overflowButton.gone()
            }else{
                overflowButton.visible()
            }

            actionsBar.visibility = if(singleView) View.VISIBLE else View.GONE
        }

        override fun onViewRecycled() {
            // Only the main image load is cancelled when the holder is recycled.
            image.cancelLoad()
        }

    }

    /**
     * Callbacks from holders to the fragment, carrying the bound entry or its mediaId.
     */
    private interface Listener {
        fun onClick(item: FeedEntryViewModel)
        fun onOverflowClicked(item: FeedEntryViewModel, view: View)
        fun onLikeButtonClicked(id: String, selected: Boolean)
        fun onLikesTextClicked(id: String)
        fun onImageNotFound(id: String)
    }

}
