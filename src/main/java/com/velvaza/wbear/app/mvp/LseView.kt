package com.velvaza.wbear.app.mvp

/**
 * A MVP view interface that supports Loading -> Success or Loading -> Error view state transitions.
 */
interface LseView {

    /**
     * Like LceView, but success carries no content.
     */
    fun showLoading()
    fun showSuccess()
    fun showTimeoutError()
}
