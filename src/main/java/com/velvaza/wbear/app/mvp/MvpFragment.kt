package com.velvaza.wbear.app.mvp

import android.os.Bundle
import android.view.View

import com.velvaza.wbear.app.app.SupportFragment

/**
 * A [SupportFragment] that manages [_presenter]'s life cycle.
 */
abstract class MvpFragment<P : Presenter<*>> : SupportFragment() {
    /**
     * Set in onViewCreated, so each new fragment view gets a new presenter.
     */
    private var _presenter: P? = null

    /**
     * Returns current presenter managed by this fragment.
     */
    val presenter: P
        get() = _presenter ?: throw IllegalStateException("onCreatePresenter not called.")

    /**
     * Returns `true` if [onCreatePresenter] has already been called
     * and [_presenter] has been initialized.
     */
    protected val hasPresenter: Boolean
        get() = _presenter != null

    /**
     * Calls [onCreatePresenter] and saves result to [_presenter].
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so the view exists when the presenter is made.
        _presenter = onCreatePresenter()
    }

    override fun onStart() {
        val crashReporter = this.crashReporter
        try {
            // super runs before the presenter here, and after it in the teardown callbacks.
            super.onStart()
            // The catch also swallows a missing presenter, since the getter throws
            // IllegalStateException.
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

    /**
     * The presenter is destroyed with the view, not the fragment, to match its creation in
     * onViewCreated.
     */
    override fun onDestroyView() {
        val crashReporter = this.crashReporter
        try {
            // Runs before super.onDestroyView so the presenter can still reach the view.
            presenter.onDestroy()
            super.onDestroyView()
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
