/*
 * Shows nearby profiles as a grid, using data the presenter pushes in through showLoading,
 * showContent and the error callbacks. The last AroundMeViewModel is kept in cache, so a recreated
 * view redraws from it instead of loading again. showContent builds an Adapter from a copy of the
 * entry list; the entry objects themselves are shared with the cache. Removals and avatar changes
 * must therefore be applied to both lists, while field changes such as nameVisible reach both at
 * once. Holders report taps and missing avatars through Listener. Span changes from pinch or the
 * app-bar button go to the presenter, and setGridSpan applies the result to both cache and grid.
 */
package com.velvaza.wbear.app.ui.home.aroundme

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.AroundMeViewModel
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.MeasureSystem
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.cancelLoad
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.invisible
import com.velvaza.wbear.app.extensions.loadMedia
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.onRefresh
import com.velvaza.wbear.app.extensions.setUpPinchToZoom
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.ui.home.AroundMePresenter
import com.velvaza.wbear.app.ui.home.AroundMeView
import com.velvaza.wbear.app.widget.EmptyView
import com.velvaza.wbear.app.widget.recyclerview.GridDividerDecoration
import com.velvaza.wbear.app.widget.recyclerview.RecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.snackbar.Snackbar
import java.util.Date

class AroundMeFragment : MvpFragment<AroundMePresenter>(), AroundMeView {

    /**
     * A fragment field rather than view state, so it outlives onDestroyView and lets onViewCreated
     * redraw without a network call.
     */
    private var cache: AroundMeViewModel? = null
    /**
     * Null until the menu is inflated, so the enable and disable calls in showLoading and
     * showContent do nothing before that.
     */
    private var filterButton: MenuItem? = null

    /**
     * Stays null until the first showContent; several methods treat a null adapter the same as an
     * empty grid.
     */
    private var adapter : Adapter? = null
    /**
     * Looked up in the activity, not the fragment view, so it survives this view and has to be
     * hidden explicitly in onDestroyView.
     */
    private val filterActiveText: View by lazy { requireActivity().findViewById<View>(R.id.filterActiveText) }

    /**
     * Span used whenever the view model carries no gallerySpan.
     */
    private val defaultSpan: Int by lazy { resources.getInteger(R.integer.default_grid_span) }


    private val dateParser: DateParser by lazy { instance<DateParser>() }

    /**
     * The presenter receives this view through onCreate before it is handed back.
     */
    override fun onCreatePresenter(): AroundMePresenter = instance<AroundMePresenter>().also { it.onCreate(this) }

    override fun layoutResId() = R.layout.fragment_around_me

    override fun menuResId() = R.menu.around_me

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.aroundme_screentitle)

        val closeables = closeables

        closeables += filterActiveText.onClick {
            navigator?.goToAroundMeFilters()
        }

        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        closeables += refreshLayout.onRefresh {
            presenter.loadProfiles()
        }

        val itemSpacing = resources.getDimensionPixelSize(R.dimen.around_me_divider_size)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Turns off item animations, so changes made through notifyItemChanged and
            // notifyDataSetChanged redraw without animating.
            itemAnimator = null
            addItemDecoration(GridDividerDecoration(itemSpacing))
        }

        appBar.apply {
            val startButtonIconRes = R.drawable.ic_grid
            val startButtonContentDescriptionRes = R.string.global_changegridsize_label

            showStartButton(startButtonIconRes, startButtonContentDescriptionRes) {
                presenter.updateGridSpan()
            }
        }

        // A cached model is redrawn directly; a load is requested only when nothing is cached yet.
        cache?.let(this::showContent) ?: presenter.loadProfiles()
    }

    override fun onGlobalEventReceived(event: WGlobalEvent) {
        super.onGlobalEventReceived(event)

        // A location update triggers a reload only while the grid has no items (`!= true` also
        // covers a null adapter), whereas enabling location always reloads; a grid already holding
        // 3 profiles ignores LocationUpdatedEvent.
        val shouldLoadProfiles = (event is WGlobalEvent.LocationUpdatedEvent &&
            adapter?.isNotEmpty() != true) ||
            event is WGlobalEvent.LocationEnabledEvent

        // Events can arrive before the presenter exists, so the reload is skipped in that case.
        if (shouldLoadProfiles && hasPresenter) {
            presenter.loadProfiles()
        }

        if (event is WGlobalEvent.ProfileUpdate.UpdateAvatar) {
            showAvatarUpdated(event.id)
        }

        if (event is WGlobalEvent.OwnProfileEvent.Block) {
            hideProfile(event.id)
        }
    }

    override fun onDestroyView() {
        filterActiveText.gone()
        super.onDestroyView()
    }

    override fun onMenuInflated(menu: Menu) {
        // Stored before calling super so the button is already known to anything the base class
        // triggers.
        filterButton = menu.findItem(R.id.action_filter)

        super.onMenuInflated(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_filter -> {
            navigator?.goToAroundMeFilters()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * With items already shown, the pull-to-refresh spinner keeps the grid visible; otherwise the
     * empty view shows its loading state. The filter button stays disabled until showContent
     * re-enables it.
     */
    override fun showLoading() {
        adapter?.run {
            if (isNotEmpty()) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).run {
                    isRefreshing = true
                }
            } else {
                requireView().findViewById<EmptyView>(R.id.emptyView).loading()
            }
        } ?: requireView().findViewById<EmptyView>(R.id.emptyView).loading()

        filterButton?.run {
            isEnabled = false
        }
    }

    override fun showContent(content: AroundMeViewModel) {
        cache = content

        // Reads the same resource as defaultSpan when the model has no span.
        val span = content.gallerySpan ?: resources.getInteger(R.integer.default_grid_span)
        val gridLayoutManager = GridLayoutManager(context, span)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = gridLayoutManager
        }

        val closeables = closeables

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // Pinch gestures past the 75 threshold hand the new span to the presenter rather than
        // changing the layout manager here.
        closeables += recyclerView.setUpPinchToZoom(
            refreshLayout = refreshLayout,
            gestureThreshold = 75,
            layoutManager = gridLayoutManager
        ) { newSpan ->
            presenter.updateGridSpan(newSpan)
        }

        // One timestamp for all entries, so every profile is measured against the same cutoff.
        val now = Date()

        // Names show only while the span is at most max_grid_span_to_show_names. An entry with no
        // lastActive is not connected; 719 minutes ago counts as connected, 720 does not.
        content.entries.forEach {
            it.nameVisible = span <= resources.getInteger(R.integer.max_grid_span_to_show_names)

            // Connected means active within the last 12 hours
            it.connected = it.lastActive?.let { lastActive ->
                dateParser.minutesBetween(lastActive, now)
            }?.let { minutes ->
                minutes < 720
            } ?: false
        }

        // The span provider reads the cache at bind time, so holders pick up later span changes
        // without a new adapter.
        adapter = Adapter(content.entries, object : Listener {
            override fun onClick(profileId: String) {
                navigator?.goToProfile(profileId)
            }

            override fun onAvatarNotFound(profileId: String) {
                hideProfile(profileId)
            }
        }, { cache?.gallerySpan ?: defaultSpan })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = this@AroundMeFragment.adapter
        }

        presenter.checkFilters(content.filterLastUpdated)

        filterButton?.run {
            isEnabled = true
        }

        updateFilterTextVisibility()

        // An empty result offers a reset-filters action instead of a bare message.
        if (content.entries.isNotEmpty()) {
            requireView().findViewById<EmptyView>(R.id.emptyView).content()
        } else {
            requireView().findViewById<EmptyView>(R.id.emptyView).error(
                emptyTextResId = R.string.aroundmeviewcontroller_emptysearch_alert,
                actionTextResId = R.string.filtermaintableviewcontroller_resetbuttonlabel_label,
                action = {
                    presenter.resetFilters()
                }
            )
        }

        // Ends any pull-to-refresh started by showLoading.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun showTimeoutError() {
        // A loading empty view means no grid is shown, so the error replaces it there; otherwise
        // an indefinite snackbar keeps the existing grid visible.
        if (requireView().findViewById<EmptyView>(R.id.emptyView).isLoading) {
            requireView().findViewById<EmptyView>(R.id.emptyView).error(
                emptyTextResId = R.string.global_timeout_alert,
                actionTextResId = R.string.global_retrybutton_label,
                action = {
                    presenter.loadProfiles()
                }
            )
        } else {
            showSnackbar(R.string.global_timeout_alert, Snackbar.LENGTH_INDEFINITE) {
                setAction(R.string.global_retrybutton_label) {
                    presenter.loadProfiles()
                }
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).run {
            isRefreshing = false
        }
    }

    /**
     * A permanent denial offers to open settings, since retrying cannot show the permission
     * prompt; otherwise the action simply reloads.
     */
    override fun showLocationPermissionDenied(denyForever: Boolean) {
        val messageText = if (denyForever) {
            R.string.global_locationpermissiondenied_alert
        } else {
            R.string.global_locationpermission_alert
        }
        val titleText = if (denyForever) {
            R.string.global_opensettingsbutton_label
        } else {
            R.string.global_retrybutton_label
        }
        val onClickAction = if (denyForever) {
            { navigator.goToPermissions() }
        } else {
            { presenter.loadProfiles() }
        }

        // Same placement rule as the timeout: a snackbar over a filled grid, otherwise the empty
        // view.
        if (adapter?.isNotEmpty() == true) {
            showSnackbar(messageText, Snackbar.LENGTH_INDEFINITE) {
                setAction(titleText) {
                    onClickAction()
                }
            }
        } else {
            requireView().findViewById<EmptyView>(R.id.emptyView).error(messageText, titleText, onClickAction)
        }
    }

    override fun showLocationNotFound() {
        val text = R.string.global_locationnotfound_alert
        val actionButtonText = R.string.global_retrybutton_label
        val retryAction = {
            presenter.loadProfiles()
        }

        if (adapter?.isNotEmpty() == true) {
            showSnackbar(text, Snackbar.LENGTH_INDEFINITE) {
                setAction(actionButtonText) {
                    retryAction()
                }
            }
        } else {
            requireView().findViewById<EmptyView>(R.id.emptyView).error(text, actionButtonText, retryAction)
        }
    }

    /**
     * Asks Play services to become available; success reloads, and failure reuses the timeout
     * error display.
     */
    override fun showUpdateRequired() {
        GoogleApiAvailability.getInstance()
            .makeGooglePlayServicesAvailable(requireActivity())
            .addOnSuccessListener { presenter.loadProfiles() }
            .addOnFailureListener { showTimeoutError() }
    }

    override fun showAvatarUpdated(id: String) {
        // Finds the user's own entry through isMe. With no adapter the method returns here, so the
        // cache is not updated either.
        val profileIndex = adapter?.indexOfFirst { it.isMe } ?: return

        if (profileIndex != -1) {
            adapter?.get(profileIndex)?.avatarId = id
            adapter?.notifyItemChanged(profileIndex)
        }

        // The adapter holds its own list copy, so the cache is updated separately, keeping the new
        // avatar after a redraw from cache.
        cache?.entries?.let {
            val index = it.indexOfFirst { it.isMe }
            if (index != -1) {
                it[index].avatarId = id
            }
        }
    }

    /**
     * Called for blocked profiles and for missing avatars. The entry is removed from both the
     * adapter list and the cached list, since they are separate lists.
     */
    override fun hideProfile(id: String) {
        val profileIndex = adapter?.indexOfFirst { it.id == id } ?: return

        if (profileIndex != -1) {
            adapter?.removeAt(profileIndex)
        }

        cache?.entries?.let {
            val index = it.indexOfFirst { it.id == id }
            if (index != -1) {
                it.removeAt(index)
            }
        }
    }

    override fun setGridSpan(newSpan: Int?) {
        // An unchanged span is a no-op; a null request with no cache also returns here.
        if (cache?.gallerySpan == newSpan) {
            return
        }

        val span = newSpan ?: defaultSpan

        // If the resource were 3, for example, span 3 keeps names and span 4 hides them.
        val shouldShowNames = span <= resources.getInteger(R.integer.max_grid_span_to_show_names)

        cache?.entries?.let { entries ->
            entries.forEach { entry ->
                entry.nameVisible = shouldShowNames
            }
        }

        // The cache span is what the holders' spanProvider reads when choosing the image size.
        cache?.gallerySpan = span
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? GridLayoutManager)?.spanCount = span

        adapter?.forEach { item ->
            item.nameVisible = shouldShowNames
        }
        // A full refresh is used because every item's name visibility, and possibly its image
        // size, may have changed.
        adapter?.notifyDataSetChanged()
    }

    override fun setMeasureSystem(newSystem: MeasureSystem) {
        if (cache?.measureSystem == newSystem) {
            return
        }

        cache?.measureSystem = newSystem

        adapter ?: return

        // Clearing displayDistance makes each holder reformat the distance in the new system on
        // its next bind.
        adapter?.forEach { item ->
            item.displayDistance = null
        }
        adapter?.notifyDataSetChanged()
    }

    override fun shouldDisplayUploadButton(): Boolean = true

    /**
     * The label is shown whenever the filters carry a last-updated value.
     */
    private fun updateFilterTextVisibility() {
        if (cache?.filterLastUpdated == null) {
            filterActiveText.gone()
        } else {
            filterActiveText.visible()
        }
    }

    /**
     * Works on a mutable copy of the given list, so removals here do not touch the caller's list.
     */
    private class Adapter(profiles: List<AroundMeViewModel.Entry>,
                          val listener: Listener,
                          val spanProvider: () -> Int) : RecyclerAdapter<AroundMeViewModel.Entry>(profiles.toMutableList()) {

        init {
            setHasStableIds(false)
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): ProfileHolder =
            ProfileHolder(parent, viewType, listener, spanProvider)

        /**
         * Every item uses the same layout, whose id doubles as the view type passed to
         * ProfileHolder.
         */
        override fun viewTypeFor(item: AroundMeViewModel.Entry, position: Int) =
            R.layout.component_nearby_profile_item

        override fun stableItemId(item: AroundMeViewModel.Entry): Long = item.id.hashCode().toLong()
    }

    private class ProfileHolder(parent: ViewGroup, viewType: Int, val listener: Listener, val spanProvider: () -> Int) : RecyclerHolder<AroundMeViewModel.Entry>(parent, viewType) {

        val name: TextView by lazy { itemView.findViewById<TextView>(R.id.profileName) }
        val image: SimpleDraweeView by lazy { itemView.findViewById<SimpleDraweeView>(R.id.profileImage) }
        val connected: View by lazy { itemView.findViewById<View>(R.id.profileConnected) }
        val distance: TextView by lazy { itemView.findViewById<TextView>(R.id.profileDistance) }

        /**
         * Fetched from the global container on the first distance format.
         */
        val measureFormatter: MeasureFormatter by lazy { Kodein.global.instance<MeasureFormatter>() }

        init {
            // Taps before the first bind find no item and do nothing.
            itemView.setOnClickListener { item?.id?.let(listener::onClick) }
        }

        override fun bind(item: AroundMeViewModel.Entry) {
            super.bind(item)

            val avatarId = item.avatarId
            if (avatarId != null) {
                val gridSpan = spanProvider()
                // Spans 1 and 2 get the SQUARE size and wider grids get THUMBNAIL; span 3, for
                // example, loads THUMBNAIL.
                val imageSize = if (gridSpan == 1 || gridSpan == 2) WImageSize.SQUARE else WImageSize.THUMBNAIL
                image.visible()
                // Only a NOT_FOUND error is reported, which ends in hideProfile removing the
                // entry; other load errors leave the item in place.
                image.loadMedia(avatarId, imageSize, itemView.measuredWidth, itemView.measuredHeight) { errorType ->
                    if (errorType == ErrorManager.Type.NOT_FOUND) {
                        listener.onAvatarNotFound(item.id)
                    }
                }
            } else {
                // Invisible rather than gone, so the cell keeps its size without an avatar.
                image.invisible()
            }

            name.run {
                text = item.name
                visibility = item.nameVisible.toVisibility()
            }

            // The user's own cell shows neither distance nor online state.
            if (item.isMe) {
                distance.gone()
                connected.gone()
            } else {
                // The formatted distance is computed once and kept on the entry until
                // setMeasureSystem clears it.
                if (item.displayDistance == null) {
                    item.displayDistance = measureFormatter.formatDistance(item.distance)
                }

                distance.run {
                    this.text = item.displayDistance
                    visible()
                }

                connected.run {
                    visibility = item.connected.toVisibility()
                }
            }
        }

        override fun onViewRecycled() {
            // Cancels any pending load, so a recycled view does not receive the previous item's
            // image.
            image.cancelLoad()
        }
    }

    /**
     * Connects holders back to the fragment for navigation and for removing profiles whose avatar
     * is missing.
     */
    private interface Listener {

        fun onClick(profileId: String)
        fun onAvatarNotFound(profileId: String)
    }
}
