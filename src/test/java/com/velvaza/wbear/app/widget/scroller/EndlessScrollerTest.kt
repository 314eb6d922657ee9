/*
 * Drives RecyclerViewEndlessScroller over a real RecyclerView and counts calls of its load
 * callback as the list scrolls by fixed pixel amounts. Because the rows and the view have known
 * sizes, each offset maps to a known last visible row.
 */
package com.velvaza.wbear.app.widget.scroller

import android.app.Application
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EndlessScrollerTest {
    /**
     * Each row is a 100 by 100 px FrameLayout, so row i covers content pixels 100*i to 100*i+100.
     */
    private class Adapter(val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(100, 100)
            }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    private fun list(count: Int) = RecyclerView(RuntimeEnvironment.getApplication()).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = Adapter(count)
        measure(100, 1000)
        // The view gets a 1000 px tall frame, ten rows; with 20 rows the content is 2000 px, so
        // scrolling stops at an offset of 1000.
        layout(0, 0, 100, 1000)
    }

    @Test
    fun loadsOnceNearTheEndUntilFinishedAndNotAfterDetach() {
        var loads = 0
        val scroller = RecyclerViewEndlessScroller(visibleThreshold = 5) { loads++ }
        val view = list(20)
        scroller.attachTo(view)

        view.scrollBy(0, 100)
        view.scrollBy(0, -50)
        assertEquals("last visible item 10, 10 + 5 <= 20; scrolling up never loads", 0, loads)
        // Offset 50 + 650 = 700 shows rows 7 to 16; where 10 + 5 did not exceed 20, 16 + 5 = 21
        // does, so the callback runs.
        view.scrollBy(0, 650)
        assertEquals("last visible item 16", 1, loads)
        // Offset 800, still past the threshold, but the first load has not been finished.
        view.scrollBy(0, 100)
        assertEquals("no second load while one runs", 1, loads)

        scroller.loadFinished()
        // Back to 700 and down to 800: with the load finished, the next downward scroll past the
        // threshold loads again.
        view.scrollBy(0, -100)
        view.scrollBy(0, 100)
        assertEquals(2, loads)

        scroller.detach()
        // Detached with the second load still unfinished; the third load below shows that attachTo
        // resets this.
        scroller.attachTo(view)
        view.scrollBy(0, -100)
        view.scrollBy(0, 100)
        assertEquals("attaching again starts with no load running", 3, loads)

        scroller.loadFinished()
        scroller.detach()
        view.scrollBy(0, -100)
        view.scrollBy(0, 100)
        assertEquals("detached", 3, loads)
    }
}
