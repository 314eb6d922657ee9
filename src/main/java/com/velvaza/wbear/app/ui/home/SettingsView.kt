/*
 * Screen callbacks for loading, loaded preferences and success.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.PreferencesViewModel

interface SettingsView {

    fun showLoading()
    fun showPreferences(preferences: PreferencesViewModel)
    fun showSuccess()

}
