package com.velvaza.wbear.app.widget.scroller

/**
 * Base of the endless scrollers: watches a view of type [V] and asks for the next chunk of
 * content through [onLoadStarted], one load at a time.
 *
 * A load runs from [loadStarted] until the owner calls [loadFinished]. Attaching starts with no
 * load running.
 *
 * @param onLoadStarted the action associated with starting the content loading.
 */
abstract class EndlessScroller<V>(
    private val onLoadStarted: () -> Unit
) {
    private var view: V? = null
    private var loading = false

    /**
     * Starts watching [view]. A view attached earlier is detached first.
     */
    fun attachTo(view: V) {
        detach()
        this.view = view
        loading = false
        onAttach(view)
    }

    /**
     * Stops watching the attached view, if any.
     */
    fun detach() {
        view?.let { onDetach(it) }
        view = null
    }

    /**
     * Lets the scroller start the next load.
     */
    fun loadFinished() {
        loading = false
    }

    protected fun isLoading() = loading

    /**
     * Marks a load as running and asks for the next chunk. Does nothing while a load runs.
     */
    protected fun loadStarted() {
        if (loading) return
        loading = true
        onLoadStarted()
    }

    protected abstract fun onAttach(view: V)

    protected abstract fun onDetach(view: V)
}
