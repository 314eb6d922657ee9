package com.velvaza.wbear.app.mvp

import android.os.Bundle

import com.velvaza.wbear.app.app.BaseActivity

/**
 * A [BaseActivity] that manages [_presenter]'s life cycle.
 */
abstract class MvpActivity<P : Presenter<*>> : BaseActivity() {

    /**
     * Stays null until onCreate runs, so reading presenter earlier throws.
     */
    private var _presenter: P? = null

    /**
     * Returns current presenter managed by this activity.
     */
    protected val presenter: P
        get() = _presenter ?: throw IllegalStateException("onCreatePresenter not called.")

    /**
     * Calls [onCreatePresenter] and saves result to [_presenter].
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new presenter is made on each onCreate, after super has set up the activity.
        _presenter = onCreatePresenter()
    }

    override fun onStart() {
        // Read before the try, so a failure here is not caught below.
        val crashReporter = this.crashReporter
        try {
            // Start and resume run super first, so the presenter sees an already-started activity.
            super.onStart()
            // If _presenter is null, the getter's IllegalStateException is also caught and logged
            // here.
            presenter.onStart()
        } catch (e: IllegalStateException) {
            // workaround Samsung Android bug
            crashReporter.log(e, "Samsung strikes back.")
        }

    }

    override fun onResume() {
        val crashReporter = this.crashReporter
        try {
            super.onResume()
            presenter.onResume()
        } catch (e: IllegalStateException) {
            // workaround Samsung Android bug
            crashReporter.log(e, "Samsung strikes back.")
        }

    }

    override fun onPause() {
        val crashReporter = this.crashReporter
        try {
            // Pause, stop and destroy call the presenter first, while the activity is still
            // active.
            presenter.onPause()
            super.onPause()
        } catch (e: IllegalStateException) {
            // workaround Samsung Android bug
            crashReporter.log(e, "Samsung strikes back.")
        }

    }

    override fun onStop() {
        val crashReporter = this.crashReporter
        try {
            presenter.onStop()
            super.onStop()
        } catch (e: IllegalStateException) {
            // workaround Samsung Android bug
            crashReporter.log(e, "Samsung strikes back.")
        }

    }

    override fun onDestroy() {
        val crashReporter = this.crashReporter
        try {
            presenter.onDestroy()
            super.onDestroy()
        } catch (e: IllegalStateException) {
            // workaround Samsung Android bug
            crashReporter.log(e, "Samsung strikes back.")
        }

    }

    /**
     * Child classes should return a new presenter instance.
     */
    protected abstract fun onCreatePresenter(): P
}
