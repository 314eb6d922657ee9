/*
 * Hosts the sign-up flow in one fragment stack, whose root is chosen from a page ordinal in the
 * intent. The stack is rebuilt from, and saved to, the instance state bundle. Back presses pop
 * fragments until the root is reached, and each stack transaction refreshes the app bar style.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.BaseActivity
import com.velvaza.wbear.app.app.BaseFragment
import com.velvaza.wbear.app.ui.StacksNavigator
import com.velvaza.wbear.app.ui.onboarding.LoginFragment
import com.velvaza.wbear.app.util.FragNavController
import com.velvaza.wbear.app.widget.AppBar

class SignUpActivity : BaseActivity(), StacksNavigator {

  private lateinit var fragmentStacks: FragNavController

  override val fragNav: FragNavController
    get() = fragmentStacks

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_sign_up)
    appBar?.isBackButtonVisible = true
    title = getString(R.string.entranceviewcontroller_signupbuttonlabel_label)

    // Defaults to CREATE_ACCOUNT when the extra is absent, but an ordinal outside SignUpPage's
    // range throws at the values() lookup.
    val pageOrdinal = intent.getIntExtra("EXTRA_PAGE", SignUpPage.CREATE_ACCOUNT.ordinal)
    val rootFragment = when (SignUpPage.values()[pageOrdinal]) {
      SignUpPage.CREATE_ACCOUNT -> CreateAccountFragment()
      SignUpPage.LOGIN -> LoginFragment()
    }

    // fragmentStacks is lateinit and must be assigned here before the listeners and updateToolbar
    // read it. savedInstanceState is passed so the stack can be rebuilt after recreation.
    fragmentStacks = FragNavController(
        savedInstanceState,
        supportFragmentManager,
        R.id.fragmentContainer,
        rootFragment
    )
    fragmentStacks.setTransitionMode(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
    // Only BaseFragment instances get prepareForDetach; other fragments are skipped.
    fragmentStacks.setDetachListener { fragment ->
      (fragment as? BaseFragment)?.prepareForDetach()
    }
    fragmentStacks.setTransactionListener(object : FragNavController.TransactionListener {
      override fun onTabTransaction(fragment: Fragment?, index: Int) {
        updateToolbar()
      }

      override fun onFragmentTransaction(fragment: Fragment?) {
        // Expands the app bar on every push or pop, so the new top fragment starts with the bar
        // expanded.
        appBar?.setExpanded(true)
        updateToolbar()
      }
    })
    updateToolbar()
  }

  /**
   * At the root the default back handling runs; otherwise only the top fragment is popped.
   */
  override fun onBackPressed() {
    if (fragmentStacks.isRootFragment) {
      super.onBackPressed()
    } else {
      pop()
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Writes the stack state that onCreate hands back to FragNavController.
    fragmentStacks.onSaveInstanceState(outState)
  }

  override fun updateToolbar() {
    appBar?.apply {
      val current = fragmentStacks.currentStack.peek()
      // Only a create-account or login fragment on top gets the image style; any other top
      // fragment gets the text style.
      if (current is CreateAccountFragment || current is LoginFragment) {
        type = AppBar.Type.IMAGE
      } else {
        type = AppBar.Type.TEXT
      }
    }
  }
}
