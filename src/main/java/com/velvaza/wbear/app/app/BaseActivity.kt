/*
 * Supplies the common activity setup: on creation it turns on vector resources, builds the
 * permission and media helpers from Kodein factories bound to this activity, caps font scaling and
 * locks portrait orientation. setContentView wires the layout's toolbar into the app bar, and
 * setTitle routes titles into it. Snackbars, registered closeables and animators are collected so
 * that onDestroy can release them together.
 */
package com.velvaza.wbear.app.app

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.extensions.PermissionsDelegate
import com.velvaza.wbear.app.ui.Navigator
import com.velvaza.wbear.app.ui.media.MediaPicker
import com.velvaza.wbear.app.widget.AppBar
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import java.io.Closeable

/**
 * Base activity providing shared dependencies, app bar setup and snackbar handling.
 */
abstract class BaseActivity : AppCompatActivity(),
        KodeinGlobalAware {
    /**
     * Lazy caches the first lookup, so reading this before setContentView stores null for the rest
     * of the activity's life. A null app bar turns every app bar step below into a no-op.
     */
    protected open val appBar: AppBar? by lazy { findViewById<AppBar?>(R.id.appBar) }
    /**
     * Assigned in onCreate; reading either helper before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionsDelegate: PermissionsDelegate
    lateinit var mediaPicker: MediaPicker

    /**
     * Resolved from the global Kodein container on first access, not when the activity is
     * constructed.
     */
    val crashReporter: CrashReporter by lazy { instance<CrashReporter>() }
    protected val analytics: Analytics by lazy { instance<Analytics>() }
    protected val navigator: Navigator by lazy { instance<Navigator>() }

    /**
     * Subclasses add entries here, and onDestroy closes or cancels each one and then empties the
     * collection.
     */
    protected val closeables = mutableListOf<Closeable>()
    protected val animations = mutableSetOf<ViewPropertyAnimator>()
    private val snackbars = mutableSetOf<Snackbar>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that vector support is on before any view is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)

        // Each factory takes this activity as its argument, so every activity gets its own helper
        // instances.
        permissionsDelegate = factory<FragmentActivity, PermissionsDelegate>().invoke(this)
        mediaPicker = factory<FragmentActivity, MediaPicker>().invoke(this)

        fixFontSizes()

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Sets the content view and configures the app bar toolbar.
     */
    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)

        // The toolbar is looked up only after super.setContentView has inflated the layout.
        setSupportActionBar(findViewById(R.id.appBarToolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        appBar?.apply {
            isBackButtonVisible = true

            // The !! assumes the app bar contains appBarToolbar; if it does not, this line throws.
            findViewById<Toolbar>(R.id.appBarToolbar)!!.setNavigationOnClickListener {
                onBackPressed()
            }
        }
        appBar?.isBackButtonVisible = false
        // Pushes the activity title into the app bar text view; setTitle then forces the type to
        // TEXT again.
        if (appBar?.type == AppBar.Type.TEXT) {
            setTitle(title)
        }
    }

    open fun updateToolbar() {
        // No default behavior
    }

    override fun onDestroy() {
        closeables.forEach(Closeable::close)
        closeables.clear()

        animations.forEach(ViewPropertyAnimator::cancel)
        animations.clear()

        snackbars.forEach(Snackbar::dismiss)
        snackbars.clear()

        super.onDestroy()
    }

    /**
     * Resolves the string and hands it to the CharSequence overload below.
     */
    override fun setTitle(titleId: Int) {
        setTitle(getString(titleId))
    }

    /**
     * If appBar is null the title is dropped; otherwise the type switches to TEXT, whatever it was
     * before.
     */
    override fun setTitle(title: CharSequence?) {
        val titleText = appBar?.findViewById<TextView>(R.id.appBarText)
        titleText?.text = title
        appBar?.type = AppBar.Type.TEXT
    }


    @JvmOverloads
    fun showSnackbar(
            view: View,
            @StringRes textResId: Int,
            @BaseTransientBottomBar.Duration duration: Int = Snackbar.LENGTH_SHORT,
            config: (Snackbar.() -> Unit)? = null
    ) {
        // Checked here and again in the overload this delegates to.
        if (!isFinishing) {
            showSnackbar(view, getText(textResId), duration, config)
        }
    }

    @JvmOverloads
    fun showSnackbar(
            view: View,
            text: CharSequence,
            @BaseTransientBottomBar.Duration duration: Int = Snackbar.LENGTH_SHORT,
            config: (Snackbar.() -> Unit)? = null
    ) {
        if (!isFinishing) {
            val bar = Snackbar.make(view, text, duration)
            // The config block runs before the bar is tracked and shown, so it can add actions or
            // styling ahead of display.
            config?.invoke(bar)
            // Kept until onDestroy dismisses it; a bar is not removed from the set when it closes
            // on its own.
            snackbars += bar
            bar.show()
        }
    }

    /**
     * Caps the font scale at 1.0 so that large system font settings don't enlarge text.
     */
    private fun fixFontSizes() {
        // Changes the configuration object in place. For example, fontScale 1.3 with density 2.75
        // becomes fontScale 1.0 and scaledDensity 2.75, so sp sizes render like dp. A scale of 1.0
        // or less is left as it is.
        val config = resources.configuration
        if (config.fontScale > 1.0f) {
            config.fontScale = 1.0f

            val displayMetrics = resources.displayMetrics
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(displayMetrics)

            displayMetrics.scaledDensity = config.fontScale * displayMetrics.density
            createConfigurationContext(config)
        }
    }
}
