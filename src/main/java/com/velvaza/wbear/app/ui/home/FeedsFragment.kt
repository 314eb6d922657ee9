/*
 * Shows the feeds as tabs over a view pager, with one FeedFragment page per feed. The presenter
 * supplies the list, and showContent caches it and builds a fresh Adapter for it. Global events
 * are passed on to every page. While the fragment is off screen, a changed feed list is only
 * cached and is shown on the next onViewCreated. A safe mode change clears the cache so the list
 * is fetched again.
 */
package com.velvaza.wbear.app.ui.home

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.widget.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_feeds.*

class FeedsFragment : MvpFragment<FeedsPresenter>(), FeedsView {

    override fun layoutResId() = R.layout.fragment_feeds
    override fun onCreatePresenter() = kodein.instance<FeedsPresenter>().apply { onCreate(this@FeedsFragment) }
    override fun shouldDisplayUploadButton() = true

    private var adapter: FeedsFragment.Adapter? = null
    // Holds the last list shown, or one received while off screen; null makes the next
    // onViewCreated ask the presenter to load.
    private var cache: List<WFeed>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Page divider between feeds.
        val foreground = requireContext().getColorCompat(R.color.primary)
        viewPager.pageMargin = resources.getDimensionPixelSize(R.dimen.feeds_divider)
        viewPager.setPageMarginDrawable(ColorDrawable(foreground))

        // Grid Change button
        appBar.showStartButton(R.drawable.ic_grid, R.string.global_changegridsize_label) { presenter.updateGridSpan() }

        // Load feeds from cache, or fetch them from presenter
        cache?.let(::showContent) ?: presenter.loadFeeds()
    }

    override fun onGlobalEventReceived(event: WGlobalEvent) {
        super.onGlobalEventReceived(event)
        adapter?.onGlobalEventReceived(event)

        if (event == WGlobalEvent.SafeModeUpdatedEvent) {
            // Safe mode changes the available feeds: drop the cache
            // and reload right away only if visible.
            cache = null

            if (isOnScreen()) presenter.loadFeeds()
        } else if (event is WGlobalEvent.FeedsChangedEvent) {
            // Off screen the list is only stored, so it is drawn when the view is next created.
            if (isOnScreen()) showContent(event.feeds)
            else cache = event.feeds
        }
    }

    override fun showLoading() {
        emptyView.loading()
    }

    override fun showContent(content: List<WFeed>) {
        // Cache them.
        cache = content

        // Each call builds a new adapter, so pages are recreated rather than updated in place.
        val adapter = Adapter(childFragmentManager, content)
        viewPager.adapter = adapter
        // Keeps every feed page alive, so with five feeds all five stay attached instead of only
        // the neighbours of the current page.
        viewPager.offscreenPageLimit = content.size
        this.adapter = adapter

        tabLayout.setupWithViewPager(viewPager)
        // Up to three tabs share the width; from four on, the strip scrolls.
        tabLayout.tabMode = if (content.size <= 3) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
        emptyView.content()
    }

    override fun showTimeoutError() {
        emptyView.newEmpty(
            R.string.global_timeout_alert, drawableResId = R.drawable.ic_empty_error,
            actionTextResId = R.string.global_retrybutton_label, action = presenter::loadFeeds
        )
    }

    private class Adapter(fm: FragmentManager, feeds: List<WFeed>) : FragmentPagerAdapter(fm) {
        private val fragments = feeds.map(::feedFragment).toMutableList()
        private val titles = feeds.map(WFeed::name)

        override fun getItem(position: Int) = fragments[position]
        override fun getCount() = fragments.size
        override fun getPageTitle(position: Int) = titles[position]
        /**
         * The upper 32 bits come from the feed name hash and the lower 32 from the position, so a
         * renamed or moved feed gets a new id rather than reusing a fragment saved under the old
         * one.
         */
        override fun getItemId(position: Int) = (titles[position].hashCode().toLong() shl 32) or position.toLong()

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as FeedFragment }

        fun onGlobalEventReceived(event: WGlobalEvent) = fragments.forEach {
            it.onGlobalEventReceived(event)
        }
    }

}
