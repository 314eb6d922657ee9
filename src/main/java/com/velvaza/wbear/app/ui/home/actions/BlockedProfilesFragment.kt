/*
 * Shows a paged list of blocked profiles and lets the user unblock them, with the presenter
 * loading pages and reporting back through the BlockedProfilesView callbacks. A first load runs
 * only while the adapter is empty. Pull-to-refresh asks for items before the first row's
 * internalId, and endless scrolling asks for items after the last row's. The presenter is expected
 * to call showLoading and then showContent or showTimeoutError with the same Paging. An unblock
 * tap sends the profileId to the presenter, which removes the row through showProfileUnblocked.
 */
package com.velvaza.wbear.app.ui.home.actions

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.addVerticalSpaceBetweenItems
import com.velvaza.wbear.app.extensions.loadAvatar
import com.velvaza.wbear.app.extensions.onRefresh
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.mvp.Paging
import com.velvaza.wbear.app.network.chat.WImageSize
import com.velvaza.wbear.app.widget.recyclerview.HFRecyclerAdapter
import com.velvaza.wbear.app.widget.recyclerview.RecyclerHolder
import com.velvaza.wbear.app.widget.scroller.RecyclerViewEndlessScroller
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_blocked_profiles.*

class BlockedProfilesFragment : MvpFragment<BlockedProfilesPresenter>(), BlockedProfilesView {

    // The adapter is held by the fragment, not the view, so its items outlive view recreation.
    // onViewCreated relies on this to skip reloading when items are already present.
    private val adapter by lazy { Adapter(presenter::unblockProfile) }
    private val endlessScroller by lazy {
        RecyclerViewEndlessScroller {
            // The last row's internalId is the cursor for the next page. With no rows, nothing is
            // requested.
            adapter.lastOrNull()?.internalId?.let { presenter.loadProfiles(Paging.Next(it)) }
        }
    }

    override fun layoutResId() = R.layout.fragment_blocked_profiles

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBarTitle = getString(R.string.qasettingstableviewcontroller_blockedprofilescelllabel_label)


        closeables += refreshLayout.onRefresh {
            // Requests items preceding the first row. With an empty list, no request is made.
            adapter.firstOrNull()?.internalId?.let { presenter.loadProfiles(Paging.Previous(it)) }
        }

        recyclerView.addVerticalSpaceBetweenItems(
            resources.getDimensionPixelSize(R.dimen.list_divider_height)
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter


        // An empty adapter means nothing has loaded yet. Otherwise the kept rows are reused, and
        // only the scroller is reattached to the new RecyclerView.
        if (adapter.isEmpty()) {
            presenter.loadProfiles()
        } else {
            endlessScroller.attachTo(recyclerView)
        }
    }


    override fun onDestroyView() {
        // The scroller is detached before the view is torn down so it does not keep the old
        // RecyclerView.
        endlessScroller.detach()
        super.onDestroyView()
    }

    override fun showLoading(paging: Paging) {
        when (paging) {
            // With no rows yet, the empty view shows loading. With existing rows, the refresh
            // spinner is used instead.
            Paging.First -> when {
                adapter.isEmpty() -> emptyView.loading()
                else -> refreshLayout.isRefreshing = true
            }
            is Paging.Previous -> refreshLayout.isRefreshing = true
            is Paging.Next -> adapter.isFooterVisible = true
        }
    }

    override fun showContent(content: List<WBlockedProfile>, paging: Paging) {
        when (paging) {
            Paging.First -> {
                adapter.addAll(content)

                // The scroller is attached only after a non-empty first page, so an empty list
                // never asks for a Next page.
                if (content.isNotEmpty()) {
                    endlessScroller.attachTo(recyclerView)
                    emptyView.content()
                } else {
                    emptyView.newEmpty(
                        R.string.blockedprofileslistviewcontroller_emptylabeltext_empty,
                        R.string.blockedprofileslistviewcontroller_emptylabelsubtitletext_empty,
                        R.drawable.ic_empty_blocked
                    )
                }
            }
            is Paging.Previous -> {
                // Rows are inserted at index 0 so earlier items appear above the current ones.
                adapter.addAll(0, content)
                refreshLayout.isRefreshing = false
            }
            is Paging.Next -> {
                when {
                    // An empty Next page is treated as the end of the list, and detaching stops
                    // further page requests.
                    content.isEmpty() -> endlessScroller.detach()
                    else -> {
                        adapter.addAll(content)
                        endlessScroller.loadFinished()
                    }
                }
                adapter.isFooterVisible = false
            }
        }
    }

    override fun showTimeoutError(paging: Paging) {
        when (paging) {
            // A first-page timeout swaps the list for an error state whose retry repeats the same
            // request.
            Paging.First -> emptyView.error(
                R.string.global_timeout_alert,
                R.string.global_retrybutton_label
            ) {
                presenter.loadProfiles(paging)
            }
            else -> {
                // For later pages the list stays visible, and an indefinite snackbar offers a
                // retry with the same Paging.
                endlessScroller.loadFinished()
                showSnackbar(R.string.global_timeout_alert, Snackbar.LENGTH_INDEFINITE) {
                    setAction(R.string.global_retrybutton_label) { presenter.loadProfiles(paging) }
                }
            }
        }
        // The spinner is cleared for every paging, including a failed Previous refresh.
        refreshLayout.isRefreshing = false
    }

    override fun showProfileUnblocked(id: String) {
        // Rows are matched by profileId, not internalId. An id that is not found (-1) leaves the
        // list unchanged.
        val position = adapter.indexOfFirst { it.profileId == id }
        if (position != -1) adapter.removeAt(position)
    }

    // The presenter is resolved from Kodein and bound to this fragment as its view.
    override fun onCreatePresenter() = kodein.instance<BlockedProfilesPresenter>().apply {
        onCreate(this@BlockedProfilesFragment)
    }

    private class Adapter(val listener: (String) -> Unit) :
        HFRecyclerAdapter<WBlockedProfile>(footerLayout = R.layout.component_small_progress_bar) {
    
        override fun viewType(item: WBlockedProfile, position: Int) =
            R.layout.list_item_blocked_profile
    
        override fun holder(parent: ViewGroup, viewType: Int) = Holder(parent, viewType, listener)
    }

    private class Holder(parent: ViewGroup, viewType: Int, val listener: (String) -> Unit) :
        RecyclerHolder<WBlockedProfile>(parent, viewType) {

        private val avatarSize by lazy {
            resources.getDimensionPixelSize(R.dimen.profiles_list_avatar_size)
        }

        private val avatar: SimpleDraweeView by lazy { itemView.findViewById<SimpleDraweeView>(R.id.profileImage) }
        private val name: TextView by lazy { itemView.findViewById<TextView>(R.id.profileName) }
        private val action: View by lazy { itemView.findViewById<View>(R.id.actionButton) }

        init {
            // The listener is set once per holder and reads the bound item at click time, so a
            // recycled holder reports its current profile. Nothing is sent before a bind.
            action.setOnClickListener { item?.profileId?.let(listener) }
        }

        override fun bind(item: WBlockedProfile) {
            super.bind(item)
            name.text = item.name
            // The thumbnail is requested as a square of avatarSize pixels.
            avatar.loadAvatar(item.profileId, WImageSize.THUMBNAIL, avatarSize, avatarSize)
        }
    }

}
