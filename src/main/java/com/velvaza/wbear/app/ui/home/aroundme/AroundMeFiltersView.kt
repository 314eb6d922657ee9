/*
 * Receives the loaded filter state from AroundMeFiltersPresenter so it can be displayed.
 */
package com.velvaza.wbear.app.ui.home.aroundme

interface AroundMeFiltersView {
    fun showContent(item: WAroundMeFilters)
}
