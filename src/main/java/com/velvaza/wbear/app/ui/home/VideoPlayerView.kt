/*
 * View contract for the player screen: LceView states for VideoViewModel plus a
 * subscription-required error.
 */
package com.velvaza.wbear.app.ui.home

import com.velvaza.wbear.app.mvp.LceView

interface VideoPlayerView : LceView<VideoViewModel> {

    fun showSubscriptionRequiredError()
}
