/*
 * Checks the view extensions: mapping a boolean to a visibility, listeners whose returned
 * Closeable detaches them, and a walk that applies a change to every view below a group. Each case
 * acts on real framework views under Robolectric, then counts callbacks or reads back state.
 */
package com.velvaza.wbear.app.extensions

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun visibilityFromBoolean() {
        assertEquals(View.VISIBLE, true.toVisibility())
        assertEquals(View.GONE, false.toVisibility())
        // With false as its argument, false maps to INVISIBLE rather than GONE; toggle(false)
        // swaps VISIBLE and INVISIBLE in both directions.
        assertEquals(View.INVISIBLE, false.toVisibility(false))
        assertEquals(View.INVISIBLE, View.VISIBLE.toggle(false))
        assertEquals(View.VISIBLE, View.INVISIBLE.toggle(false))
    }

    @Test
    fun closingTheListenersDetachesThem() {
        val closeables = mutableListOf<java.io.Closeable>()
        var clicks = 0
        val view = View(context)
        val closeable = view.onClick(closeables) { clicks++ }
        view.performClick()
        closeable.close()
        view.performClick()
        // Two clicks, one before close and one after, leave one count; onClick also put its
        // closeable into the list it was given.
        assertEquals(1, clicks)
        assertEquals(listOf(closeable), closeables)

        val texts = mutableListOf<String?>()
        val input = EditText(context)
        val watcher = input.onChange { texts += it }
        input.setText("ab")
        watcher.close()
        input.setText("abc")
        // Only the text set before close reaches the watcher, so "abc" is never recorded.
        assertEquals(listOf<String?>("ab"), texts)
    }

    @Test
    fun applyToAllSubViewsReachesEveryDepthButNotTheGroup() {
        val inner = LinearLayout(context).apply { addView(TextView(context)) }
        val outer = LinearLayout(context).apply { addView(inner); addView(TextView(context)) }
        outer.applyToAllSubViews { isEnabled = false }
        // The group the walk starts from keeps its own state; the nested TextView checked below is
        // two levels down.
        assertEquals(true, outer.isEnabled)
        assertEquals(listOf(false, false), outer.children.map { it.isEnabled })
        assertEquals(false, inner.children[0].isEnabled)
    }
}
