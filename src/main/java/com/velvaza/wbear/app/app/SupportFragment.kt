/*
 * Base class for the app's fragments. It inflates layoutResId(), turns on the options menu only
 * when menuResId() is non-null, and tracks whether the fragment is on screen. It exposes app-bar
 * properties that write straight through to the host activity's AppBar. Services are fetched
 * lazily from Kodein on first use. Cleanup happens in two steps: onDestroyView cancels registered
 * animations and closes registered Closeables, and prepareForDetach resets the app bar, the
 * keyboard, the bottom bars and the snackbars. Subclasses add items to animations and closeables
 * so they are released together with the view.
 */
package com.velvaza.wbear.app.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.hideKeyboard
import com.velvaza.wbear.app.extensions.setCompoundDrawable
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.ui.Navigator
import com.velvaza.wbear.app.widget.AppBar
import com.google.android.material.snackbar.Snackbar
import java.io.Closeable

abstract class SupportFragment : Fragment(), BaseFragment {
  override var appBarTitle: CharSequence? = null
    set(value) {
      field = value
      // A null title is shown as empty text. Setting any title also switches the app bar to TEXT
      // mode through the appBarType setter.
      appBar.title = value ?: ""
      appBarType = AppBar.Type.TEXT
    }

  override var appBarAvatarVisible: Boolean = false
    set(value) {
      field = value
      appBar.isAvatarVisible = value
    }

  override var appBarType: AppBar.Type = AppBar.Type.IMAGE
    set(value) {
      field = value
      appBar.type = value
    }

  /**
   * This lookup runs on first access. It throws if the fragment is not attached or if the activity
   * has no R.id.appBar view. After that the view is cached for the life of the fragment.
   */
  override val appBar: AppBar by lazy { requireActivity().findViewById<AppBar>(R.id.appBar)!! }
  override val crashReporter: CrashReporter by lazy { instance<CrashReporter>() }
  override val analytics: Analytics by lazy { instance<Analytics>() }
  override val navigator: Navigator by lazy { instance<Navigator>() }
  override fun isOnScreen() = _isOnScreen
  protected val appBarAvatarSize: Int by lazy {
    resources.getDimensionPixelSize(R.dimen.toolbar_avatar_size)
  }

  /**
   * Set to true when the view is created or the fragment resumes. Set back to false on pause and
   * in prepareForDetach.
   */
  private var _isOnScreen = false
  private val snackbars = mutableSetOf<Snackbar>()
  protected val animations = mutableSetOf<ViewPropertyAnimator>()
  protected val closeables = mutableListOf<Closeable>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The menu is requested only when the subclass supplies a menu resource. Otherwise
    // onCreateOptionsMenu is never reached for this fragment.
    setHasOptionsMenu(menuResId() != null)
  }

  final override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(layoutResId(), container, false)
  }

  @CallSuper
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    _isOnScreen = true
  }

  override fun onResume() {
    _isOnScreen = true
    super.onResume()
  }

  override fun onPause() {
    _isOnScreen = false
    super.onPause()
  }

  @CallSuper
  override fun onDestroyView() {
    animations.forEach { it.cancel() }
    closeables.forEach { it.close() }
    // The list is emptied after closing, so a view created later does not close the same
    // Closeables a second time.
    closeables.clear()
    super.onDestroyView()
  }

  @CallSuper
  override fun prepareForDetach() {
    appBar.visible()
    appBar.findViewById<ImageView>(R.id.appBarImage)!!.setOnClickListener(null)
    appBar.findViewById<LinearLayout>(R.id.appBarTextContainer)!!.setOnClickListener(null)
    appBar.findViewById<SimpleDraweeView>(R.id.appBarAvatar)!!.setImageURI(null as String?)
    appBar.findViewById<ImageView>(R.id.appBarImage)!!.isClickable = false
    appBar.findViewById<LinearLayout>(R.id.appBarTextContainer)!!.isClickable = false
    appBar.findViewById<TextView>(R.id.appBarText)!!.setCompoundDrawable(null, null, null, null)
    appBar.findViewById<ProgressBar>(R.id.appBarSpinner)!!.gone()
    appBar.hideStartButton()
    view?.hideKeyboard()
    // The bottom bars are moved back to offset 0 only when the host is a HomeActivity. With any
    // other host this step does nothing.
    homeActivity?.findViewById<LinearLayout>(R.id.bottomBars)?.translationY = 0f
    // Only snackbars that are still showing or waiting to show are dismissed. The set is then
    // cleared so it stops holding references to them.
    snackbars.filter { it.isShownOrQueued }.forEach { it.dismiss() }
    snackbars.clear()
    _isOnScreen = false
  }

  /**
   * Called from [onCreate] depending on [menuResId].
   */
  final override fun setHasOptionsMenu(hasMenu: Boolean) {
    super.setHasOptionsMenu(hasMenu)
  }

  /**
   * Avoid this method - override [onMenuInflated] instead.
   */
  final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    // When menuResId() is null, nothing is inflated and onMenuInflated is not called.
    menuResId()?.let {
      inflater.inflate(it, menu)
      onMenuInflated(menu)
    }
  }

  protected open fun onMenuInflated(menu: Menu) {}

  override fun onGlobalEventReceived(event: WGlobalEvent) {}

  @JvmOverloads
  fun showSnackbar(textResId: Int, duration: Int = Snackbar.LENGTH_SHORT, config: (Snackbar.() -> Unit)? = null) {
    showSnackbar(getText(textResId), duration, config)
  }

  @JvmOverloads
  fun showSnackbar(text: CharSequence, duration: Int = Snackbar.LENGTH_SHORT, config: (Snackbar.() -> Unit)? = null) {
    // The lazy property is resolved before the try block, so this lookup is not part of the
    // guarded code.
    val crashReporter = crashReporter
    try {
      // requireView() throws IllegalStateException when the fragment has no view. That case is
      // caught below and logged instead of crashing.
      val snackbar = Snackbar.make(requireView(), text, duration)
      config?.invoke(snackbar)
      // The snackbar is tracked here so that prepareForDetach can dismiss it later.
      snackbars.add(snackbar)
      snackbar.show()
    } catch (e: IllegalStateException) {
      crashReporter.log(e, "Samsung strikes back.")
    }
  }
}
