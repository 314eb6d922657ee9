/*
 * Activity hosting the onboarding flow in one fragment stack, starting from OnboardingFragment. It
 * keeps the stack's state across recreation and refreshes the app bar after every tab or fragment
 * transaction. Back presses pop the stack until the root is reached.
 */
package com.velvaza.wbear.app.ui.onboarding

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.BaseActivity
import com.velvaza.wbear.app.app.BaseFragment
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.ui.StacksNavigator
import com.velvaza.wbear.app.util.FragNavController
import com.velvaza.wbear.app.widget.AppBar

class OnboardingActivity : BaseActivity(), StacksNavigator {
    /**
     * fragmentStacks is lateinit, so reading fragNav before onCreate runs throws.
     */
    override val fragNav: FragNavController get() = fragmentStacks
    private lateinit var fragmentStacks: FragNavController

    /**
     * The base class's app bar is force-unwrapped, so this layout must provide one.
     */
    override val appBar: AppBar get() = super.appBar!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        fragmentStacks = FragNavController(savedInstanceState, supportFragmentManager, R.id.fragmentContainer, OnboardingFragment())
        fragmentStacks.transitionMode = FragmentTransaction.TRANSIT_FRAGMENT_FADE
        // Before a BaseFragment is detached, it is given the chance to prepare for it.
        fragmentStacks.setDetachListener { fragment -> (fragment as? BaseFragment)?.prepareForDetach() }
        fragmentStacks.setTransactionListener(object : FragNavController.TransactionListener {
            override fun onTabTransaction(fragment: Fragment?, index: Int) = updateToolbar()
            override fun onFragmentTransaction(fragment: Fragment?) = updateToolbar()
        })
        // Called once directly because building the controller does not go through the transaction
        // listener above.
        updateToolbar()
    }

    /**
     * At the root fragment the default behaviour applies and the activity closes; otherwise the
     * top fragment is popped.
     */
    override fun onBackPressed() = if (fragmentStacks.isRootFragment) super.onBackPressed() else pop()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The stack is saved into the same bundle that onCreate later passes to FragNavController
        // when restoring.
        fragNav.onSaveInstanceState(outState)
    }

    override fun updateToolbar() {
        appBar.isBackButtonVisible = !fragmentStacks.isRootFragment
        // The back-button visibility is set even when the current fragment is not a BaseFragment;
        // everything after this is skipped in that case.
        val fragment = fragmentStacks.currentFrag as? BaseFragment ?: return
        val shouldDisplayAppBar = fragment.shouldDisplayAppBar()
        appBar.visibility = shouldDisplayAppBar.toVisibility()
        appBar.setExpanded(shouldDisplayAppBar, false)
        // A null title becomes an empty string, so the previous fragment's title is cleared.
        appBar.title = fragment.appBarTitle ?: ""
        appBar.type = fragment.appBarType
    }

}
