/*
 * Pages through an album's media, one MediaFragment per id. Ids passed in the arguments are shown
 * at once; otherwise the presenter loads the album and calls back showContent, or showTimeoutError
 * with a retry. The page shown is saved in onDestroyView so a recreated view reopens there instead
 * of at the initial id. Global events are passed on to every page through the adapter, which
 * exists only while content is shown.
 */
package com.velvaza.wbear.app.ui.home

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.extensions.getColorCompat
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.widget.EmptyView

class CarouselFragment : MvpFragment<CarouselPresenter>(), CarouselView {
    /**
     * Missing profile and album ids read as empty strings; the name and initial id may be null.
     */
    private val profileId by lazy { requireArguments().getString(ARG_PROFILE_ID, "") }
    private val albumId by lazy { requireArguments().getString(ARG_ALBUM_ID, "") }
    private val profileName by lazy { requireArguments().getString(ARG_PROFILE_NAME) }
    private val initialId by lazy { requireArguments().getString(ARG_INITIAL_ID) }
    /**
     * Null until the first view is destroyed, so the first showContent opens at initialId and
     * later ones return to the page last seen.
     */
    private var currentIndex: Int? = null
    private var cache: List<String>? = null

    /**
     * Null before content arrives and after the view is destroyed, so events received then reach
     * no page.
     */
    private var adapter: Adapter? = null

    override fun layoutResId() = R.layout.fragment_carousel

    override fun onCreatePresenter() = instance<CarouselPresenter>().apply { onCreate(this@CarouselFragment) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBarAvatarVisible = true
        appBarTitle = profileName

        // Tapping the title area opens the profile that owns the album.
        closeables += appBar.findViewById<LinearLayout>(R.id.appBarTextContainer).onClick {
            navigator.goToProfile(profileId)
        }

        val dividerColor = requireContext().getColorCompat(R.color.carousel_divider)
        // Pages are separated by a margin filled with the divider color.
        requireView().findViewById<ViewPager>(R.id.viewPager).pageMargin =
            resources.getDimensionPixelSize(R.dimen.carousel_divider)
        requireView().findViewById<ViewPager>(R.id.viewPager).setPageMarginDrawable(
            ColorDrawable(dividerColor))

        // Ids from the arguments skip the network load entirely.
        cache = arguments?.getStringArrayList(ARG_IDS)
        cache?.also {
            showContent(it)
        } ?: run {
            presenter.loadAlbum(profileId, albumId)
        }
    }

    override fun onGlobalEventReceived(event: WGlobalEvent) {
        super.onGlobalEventReceived(event)

        adapter?.onGlobalEventReceived(event)
    }

    override fun onDestroyView() {
        // Read before the pager loses its adapter, while the view still exists.
        currentIndex = requireView().findViewById<ViewPager>(R.id.viewPager).currentItem
        adapter = null
        // Detaching the adapter releases the pages held for the destroyed view.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = null
        super.onDestroyView()
    }

    override fun showLoading() = requireView().findViewById<EmptyView>(R.id.emptyView).loading()

    override fun showContent(content: List<String>) {
        adapter = Adapter(childFragmentManager, content)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter

        requireView().findViewById<ViewPager>(R.id.viewPager)
            .setCurrentItem(currentIndex ?: content.indexOf(initialId), false)

        requireView().findViewById<EmptyView>(R.id.emptyView).content()
    }

    /**
     * The retry button repeats the same album load.
     */
    override fun showTimeoutError() = requireView().findViewById<EmptyView>(R.id.emptyView).error(R.string.global_timeout_alert, R.string.global_retrybutton_label) {
        presenter.loadAlbum(profileId, albumId)
    }

    private class Adapter(fm: FragmentManager, ids: Iterable<String>) : FragmentPagerAdapter(fm) {
        /**
         * Every page is created up front, so events can reach pages not yet attached.
         */
        private val fragments = ids.map { MediaFragment(it, true) }.toMutableList()

        override fun getItem(position: Int) = fragments[position]

        // A page the fragment manager kept from an earlier view is the one shown, so it takes the
        // events.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as MediaFragment }

        override fun getCount() = fragments.size

        fun onGlobalEventReceived(event: WGlobalEvent) {
            fragments.forEach { it.onGlobalEventReceived(event) }
        }
    }
}
