/*
 * Base fragment for sign-up screens with one app-bar action button and a spinner. actionState is
 * not stored; it is read from and written to those two widgets. Loading disables the UI, while a
 * failure hides both widgets and shows a retry snackbar. Dismissing that snackbar without retrying
 * re-enables the UI. Subclasses supply executeAction and may supply a button label.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.hideKeyboard
import com.velvaza.wbear.app.extensions.isVisible
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.mvp.MvpFragment
import com.google.android.material.snackbar.Snackbar

abstract class SignUpFragment<P : SignUpPresenter<*>> : MvpFragment<P>(), SignUpView {

  private var actionButton: MenuItem? = null
  /**
   * Looked up in the app bar on every access rather than cached.
   */
  private val progressBar: ProgressBar
      get() = appBar.findViewById(R.id.appBarSpinner)

  override fun menuResId(): Int? {
    return R.menu.sign_up
  }

  protected var actionState: ActionState
    get() {
      return when {
        progressBar.visibility == View.VISIBLE -> ActionState.LOADING
        // A button that is still null before menu inflation counts as ACTION, because null !=
        // false.
        actionButton?.isVisible != false -> ActionState.ACTION
        else -> ActionState.HIDDEN
      }
    }
    set(value) {
      // LOADING shows only the spinner, ACTION only the button, and HIDDEN neither.
      progressBar.visibility = (value == ActionState.LOADING).toVisibility()
      actionButton?.isVisible = value == ActionState.ACTION
    }

  @CallSuper
  override fun onMenuInflated(menu: Menu) {
    super.onMenuInflated(menu)
    // The label from actionText replaces the menu's title only when a subclass returns one.
    actionButton = menu.findItem(R.id.action_button)?.apply {
      actionText()?.let { setTitle(it) }
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_button) {
      executeAction()
      return true
    }
    return super.onOptionsItemSelected(item)
  }
  override fun showActionLoading() {
    view?.hideKeyboard()
    actionState = ActionState.LOADING
    enableUi(false)
  }

  /**
   * Only enabling changes actionState here. Subclasses override this to toggle their own inputs
   * and must call super.
   */
  @CallSuper
  protected open fun enableUi(enabled: Boolean) {
    if (enabled) {
      actionState = ActionState.ACTION
    }
  }

  override fun showActionTimeoutError() {
    actionState = ActionState.HIDDEN
    showSnackbar(R.string.global_timeout_alert) {
      setAction(R.string.global_retrybutton_label) { executeAction() }
      // Retry calls executeAction directly, and the callback handles every other way the snackbar
      // can be dismissed.
      addCallback(enableUiCallback)
    }
  }
  @StringRes
  open fun actionText(): Int? {
    return null
  }
  protected abstract fun executeAction()

  // Re-enables the UI when the snackbar goes away without its action being used
  private val enableUiCallback = object : Snackbar.Callback() {
    override fun onDismissed(
      snackbar: Snackbar,
      event: Int
    ) {
      // Does nothing if retry dismissed the snackbar or if the fragment or activity is no longer
      // showing.
      if (isOnScreen() && activity.isVisible && event != DISMISS_EVENT_ACTION) {
        enableUi(true)
      }
    }
  }
}
