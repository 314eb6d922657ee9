/*
 * Adds success callbacks for event and party registration to the loading, content and error view
 * contract.
 */
package com.velvaza.wbear.app.ui.home.actions.events

import com.velvaza.wbear.app.mvp.LceView

interface EventDetailView: LceView<EventDetailViewModel> {
    fun showRegisterSuccess()
    fun showUnregisterSuccess()
    fun showRegisterToPartySuccess(id: String)
    fun showUnregisterFromPartySuccess(id: String)
}
