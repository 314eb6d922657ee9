/*
 * Drives the notification settings screen through its LceView contract. loadSettings shows loading
 * on subscribe, then shows either the fetched settings or the timeout error state. updateSettings
 * sends the new settings and discards the outcome, so the view gets no feedback on success or
 * failure.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.velvaza.wbear.app.error.ErrorManager
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.RxPresenter

class NotificationSettingsPresenter(private val settings: NotificationSettingsUseCase) :
        RxPresenter<NotificationSettingsView>() {

    fun loadSettings() {
        settings.getSettings()
                .applySchedulers()
                .doOnSubscribe { view?.showLoading() }
                .subscribe({ view?.showContent(it) }, {
                    // Every error reaches the view through the timeout error state.
                    ErrorManager.map(it)
                    view?.showTimeoutError()
                }).track()
    }

    fun updateSettings(newSettings: WNotificationSettings) {
        settings.update(newSettings)
                .applySchedulers()
                .subscribeAndIgnoreResults()
                .track()
    }
}
