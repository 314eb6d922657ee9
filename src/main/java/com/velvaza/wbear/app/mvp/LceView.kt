package com.velvaza.wbear.app.mvp

/**
 * A MVP view interface that supports Loading -> Content or Loading -> Error view state transitions.
 */
interface LceView<T> {

    /**
     * Loading comes first, then either content or the timeout error.
     */
    fun showLoading()
    fun showContent(content: T)
    fun showTimeoutError()
}
