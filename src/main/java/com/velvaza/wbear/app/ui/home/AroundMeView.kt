/*
 * Extends the loading, content and error contract for the nearby-profiles screen with display
 * settings, location or update problems, and per-profile changes by id.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.data.AroundMeViewModel
import com.velvaza.wbear.app.data.MeasureSystem
import com.velvaza.wbear.app.mvp.LceView

interface AroundMeView : LceView<AroundMeViewModel> {
    fun setMeasureSystem(newSystem: MeasureSystem)

    fun setGridSpan(newSpan: Int?)

    fun showLocationNotFound()

    fun showLocationPermissionDenied(denyForever: Boolean)

    fun showUpdateRequired()

    fun showAvatarUpdated(id: String)

    fun hideProfile(id: String)
}
