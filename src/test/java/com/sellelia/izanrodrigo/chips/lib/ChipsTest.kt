/*
 * Checks a Chips view in SINGLE selection mode under Robolectric. Clicking the first chip and then
 * the third must leave only the third selected. The listener must hear both clicks by position, in
 * order.
 */
package com.sellelia.izanrodrigo.chips.lib

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChipsTest {
    @Test
    fun singleModeKeepsOneChipSelectedAndNotifiesClicks() {
        val chips = Chips(RuntimeEnvironment.getApplication())
        chips.addAll("a", "b", "c")
        chips.selectionMode = Chips.SelectionMode.SINGLE
        val toggled = mutableListOf<Int>()
        chips.addListener { _, position -> toggled += position }

        chips.getChildAt(0).performClick()
        chips.getChildAt(2).performClick()

        // Selecting chip 2 unselects chip 0.
        assertEquals(listOf(false, false, true), (0..2).map { chips.getChildAt(it).isSelected })
        assertEquals(listOf(0, 2), toggled)
    }
}
