package com.velvaza.wbear.app.widget.scroller

import androidx.viewpager.widget.ViewPager

/**
 * A helper class for implementing the endless list approach when using ViewPager.
 *
 * The load started action is triggered based on preceding events of the last view becoming
 * visible.
 *
 * @param onLoadStarted the action associated with starting the content loading.
 */
class ViewPagerEndlessScroller(
    onLoadStarted: () -> Unit
) : EndlessScroller<ViewPager>(onLoadStarted) {
    private var viewPager: ViewPager? = null

    /**
     * Page change listener, calls [loadStarted] to initiate next chunk loading, when necessary.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
            // This fires on every scroll frame while the last page is the current left page. The
            // isLoading check keeps it to one load, and a missing pager or adapter does nothing.
            if (isLoading() || viewPager?.adapter?.run { position == count - 1 } != true) {
                return
            }

            loadStarted()
        }
    }

    override fun onAttach(view: ViewPager) {
        view.addOnPageChangeListener(pageChangeListener)
        viewPager = view
    }

    override fun onDetach(view: ViewPager) {
        // This uses the stored pager rather than the argument, matching the one registered in
        // onAttach.
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager = null
    }
}
