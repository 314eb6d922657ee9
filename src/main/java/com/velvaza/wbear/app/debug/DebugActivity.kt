/*
 * Hosts a stack of fragments rooted at DebugListFragment, but only while a profile is active;
 * without one it hands off to session-expiry handling and skips the rest of setup. The
 * FragNavController built in onCreate drives back navigation, state saving and the app bar. A
 * global event stream is relayed on the main thread to every BaseFragment in all stacks until
 * onDestroy clears the subscription.
 */
package com.velvaza.wbear.app.debug

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.BaseActivity
import com.velvaza.wbear.app.app.BaseFragment
import com.velvaza.wbear.app.data.GlobalEvents
import com.velvaza.wbear.app.data.RxPreferences
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.ui.Navigator
import com.velvaza.wbear.app.ui.StacksNavigator
import com.velvaza.wbear.app.util.FragNavController
import com.velvaza.wbear.app.widget.AppBar
import rx.subscriptions.CompositeSubscription

class DebugActivity : BaseActivity(), StacksNavigator {

    private lateinit var fragmentStacks: FragNavController
    private val subscriptions = CompositeSubscription()

    override val fragNav: FragNavController
        get() = fragmentStacks

    override val appBar: AppBar
        get() = super.appBar!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        val prefs = instance<RxPreferences>()
        // With no stored profile id, setup stops here, so neither the fragment controller nor the
        // event subscription is created.
        if (prefs.activeProfileId.source.get() == null) {
            instance<Navigator>().onSessionExpired()
            return
        }

        // The saved bundle given here is the one that onSaveInstanceState below fills through the
        // controller.
        fragmentStacks = FragNavController(savedInstanceState, supportFragmentManager, R.id.fragmentContainer,
                DebugListFragment())

        fragmentStacks.apply {
            setTransitionMode(FragmentTransaction.TRANSIT_FRAGMENT_FADE)

            setDetachListener { f ->
                (f as? BaseFragment)?.prepareForDetach()
            }
            setTransactionListener(object : FragNavController.TransactionListener {
                override fun onTabTransaction(fragment: Fragment?, index: Int) {
                    updateToolbar()
                }

                override fun onFragmentTransaction(fragment: Fragment?) {
                    appBar.setExpanded(true)
                    // The back arrow is hidden at a stack's root, which matches onBackPressed: it
                    // pops only when not at the root.
                    appBar.isBackButtonVisible = !isRootFragment
                }
            })
        }
        instance<AppSchedulers>().apply {
            // Subscribing on io and observing on main means fragments get onGlobalEventReceived on
            // the UI thread.
            GlobalEvents
                    .events()
                    .subscribeOn(io)
                    .observeOn(main)
                    .onErrorReturn { null }
                    .subscribe { event ->
                        if (event != null) {
                            fragmentStacks.stacks.flatten()
                                    .filterIsInstance<BaseFragment>()
                                    .forEach {
                                        it.onGlobalEventReceived(event)
                                    }
                        }
                    }
                    .apply {
                        // The subscription is held here so that onDestroy can clear it and stop
                        // events reaching fragments of a destroyed activity.
                        subscriptions.add(this)
                    }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.clear()
    }

    override fun onBackPressed() {
        // Back pops within the current stack until it reaches the root, and only then falls
        // through to the default activity handling.
        if (!fragmentStacks.isRootFragment) pop() else super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentStacks.onSaveInstanceState(outState)
    }
}
