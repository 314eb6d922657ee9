/*
 * Provides default push and pop for the fragment stack held in fragNav. Each first tells the
 * current BaseFragment to prepare for detach, then changes the stack.
 */
package com.velvaza.wbear.app.ui

import androidx.fragment.app.Fragment
import com.velvaza.wbear.app.app.BaseFragment
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.util.FragNavController

interface StacksNavigator {
    val fragNav: FragNavController
    val crashReporter: CrashReporter

    fun push(fragment: Fragment) {
        try {
            // Avoiding crash on Samsung devices
            prepareForDetach()
            fragNav.pushFragment(fragment)
        } catch (e: IllegalStateException) {
            crashReporter.log(e, "Samsung strikes back.")
        }
    }

    fun pop() {
        try {
            // Avoiding crash on Samsung devices
            prepareForDetach()
            fragNav.popFragment()
        } catch (e: IllegalStateException) {
            crashReporter.log(e, "Samsung strikes back.")
        }
    }

    private fun prepareForDetach() {
        // Fragments that are not a BaseFragment are skipped.
        val fragment = fragNav.currentFrag as? BaseFragment

        fragment?.prepareForDetach()
    }
}
