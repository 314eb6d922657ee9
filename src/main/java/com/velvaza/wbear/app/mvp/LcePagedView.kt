/*
 * Paged view callbacks for loading, content and timeout error, each carrying its Paging.
 */
package com.velvaza.wbear.app.mvp

interface LcePagedView<T> {

    fun showLoading (paging: Paging)
    fun showContent(content: T, paging: Paging)
    fun showTimeoutError(paging: Paging)
}
