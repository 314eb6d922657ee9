/*
 * Checks FragNavController against a real FragmentManager in a Robolectric activity. One test
 * pushes and pops on a single root; the other switches among three tabs, saves the state into a
 * Bundle and restores it into a new controller on the same manager. The assertions read the
 * controller's currentFrag, stacks and isRootFragment alongside each fragment's isAdded and
 * isDetached, while the listeners record the order of the transactions.
 */
package com.velvaza.wbear.app.util

import android.app.Application
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragNavControllerTest {
    /**
     * A fixed id given to the FrameLayout below and passed to each controller as its container;
     * the two only have to match.
     */
    private val container = 0x7f0a1234
    /**
     * setup() drives the activity through create, start and resume, so the controller's fragment
     * transactions run on a live activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply {
        setContentView(FrameLayout(this).apply { id = container })
    }

    @Test
    fun pushAndPopOnASingleStack() {
        val root = Fragment()
        val nav = FragNavController(null, activity.supportFragmentManager, container, root)
        val events = mutableListOf<Fragment?>()
        nav.transactionListener = object : FragNavController.TransactionListener {
            override fun onTabTransaction(fragment: Fragment?, index: Int) {}
            override fun onFragmentTransaction(fragment: Fragment?) { events += fragment }
        }
        val detached = mutableListOf<Fragment>()
        nav.setDetachListener { detached += it }
        assertTrue(nav.isRootFragment)
        assertTrue(root.isAdded)

        val second = Fragment()
        nav.pushFragment(second)
        assertSame(second, nav.currentFrag)
        assertEquals(listOf(root, second), nav.currentStack.toList())
        assertFalse(nav.isRootFragment)
        // A push detaches the fragment below rather than removing it, and reports it to the detach
        // listener.
        assertTrue(root.isDetached)
        assertEquals(listOf(root), detached)

        // A pop removes the top fragment and reattaches the one below, so the listener has seen
        // the push of second and then the return to root, in that order.
        nav.popFragment()
        assertSame(root, nav.currentFrag)
        assertTrue(nav.isRootFragment)
        assertFalse(second.isAdded)
        assertFalse(root.isDetached)
        assertEquals(listOf<Fragment?>(second, root), events)
        // Popping the root throws UnsupportedOperationException; runCatching turns the throw into
        // a value the assertion can test.
        assertTrue(runCatching { nav.popFragment() }.exceptionOrNull() is UnsupportedOperationException)
    }

    @Test
    fun eachTabKeepsItsOwnStackAcrossSwitchesAndRestore() {
        val roots = List(3) { Fragment() }
        // Each tab's root comes from the listener by its index; there are 3 tabs, starting on tab
        // 0.
        val nav = FragNavController(null, activity.supportFragmentManager, container,
            FragNavController.RootFragmentListener { roots[it] }, 3, 0)
        val tabs = mutableListOf<Int>()
        nav.transactionListener = object : FragNavController.TransactionListener {
            override fun onTabTransaction(fragment: Fragment?, index: Int) { tabs += index }
            override fun onFragmentTransaction(fragment: Fragment?) {}
        }
        assertSame(roots[0], nav.currentFrag)
        assertFalse("a tab's root is made when first shown", roots[1].isAdded)

        nav.switchTab(1)
        val pushed = Fragment()
        nav.pushFragment(pushed)
        nav.switchTab(0)
        assertSame(roots[0], nav.currentFrag)
        assertTrue(pushed.isDetached)
        nav.switchTab(1)
        assertSame(pushed, nav.currentFrag)
        // Only the switches are recorded: the push on tab 1 adds no index.
        assertEquals(listOf(1, 0, 1), tabs)

        val state = Bundle().also { nav.onSaveInstanceState(it) }
        // This listener makes fresh fragments, so the assertSame checks below show the saved
        // fragments are taken back from the manager and not made anew.
        val restored = FragNavController(state, activity.supportFragmentManager, container,
            FragNavController.RootFragmentListener { Fragment() }, 3, 0)
        assertSame(pushed, restored.currentFrag)
        // Tab 2 was never shown, so its stack is restored empty.
        assertEquals(listOf(listOf(roots[0]), listOf(roots[1], pushed), emptyList()), restored.stacks)

        // clearStack acts on the current tab only: tab 1 drops back to its root and pushed is
        // removed.
        restored.clearStack()
        assertSame(roots[1], restored.currentFrag)
        assertFalse(pushed.isAdded)
        restored.switchTab(2)
        // Showing tab 2 makes its root now, so each of the three stacks ends with one fragment.
        assertEquals(listOf(1, 1, 1), restored.stacks.map { it.size })
    }
}
