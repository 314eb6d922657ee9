package com.velvaza.wbear.app.widget.scroller

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * A helper class for implementing the endless list approach when using RecyclerView.
 *
 * The load started action is triggered based on the [visibleThreshold] value and the
 * number of remaining items in the list.
 *
 * @param visibleThreshold the threshold(the number of remaining items in the list, measured from the last visible item).
 * @param onLoadStarted the action associated with starting the content loading.
 */
class RecyclerViewEndlessScroller(
    private val visibleThreshold: Int = DEFAULT_THRESHOLD,
    onLoadStarted: () -> Unit
) : EndlessScroller<RecyclerView>(onLoadStarted) {
    /**
     * Scroll listener, calls [loadStarted] to initiate next chunk loading, when necessary.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only forward scrolling counts, and nothing fires while a load is already in
            // progress, so repeated scroll events cause no duplicate loads.
            if (dy <= 0 || isLoading()) return

            // Without a layout manager or adapter there is nothing to measure yet.
            val layoutManager = recyclerView.layoutManager ?: return
            val itemCount = recyclerView.adapter?.itemCount ?: return

            val visibleItem = getLastVisibleItemPosition(layoutManager)

            // Positions are zero based. With threshold 5 and 20 items, loading starts once the
            // last visible position reaches 16.
            if (visibleItem + visibleThreshold > itemCount) {
                loadStarted()
            }
        }
    }

    override fun onAttach(view: RecyclerView) {
        view.addOnScrollListener(scrollListener)
    }

    public override fun onDetach(view: RecyclerView) {
        view.removeOnScrollListener(scrollListener)
    }

    /**
     * Returns the position of the last visible element from the list, dependent on the type
     * of layout manager set for the RecyclerView.
     */
    private fun getLastVisibleItemPosition(layoutManager: RecyclerView.LayoutManager): Int {
        // A staggered grid reports one last position per span, so the furthest one is used. Any
        // other layout manager throws.
        return when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> layoutManager.findLastVisibleItemPositions(null).max()
            else -> throw IllegalArgumentException("Unrecognized layout manager: ${layoutManager.javaClass}")
        }
    }

    private companion object {
        /** Default number of remaining items that triggers loading. */
        private const val DEFAULT_THRESHOLD = 5
    }
}
