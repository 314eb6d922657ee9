/*
 * Zero-argument callback that postpones the rating dialog by one month through RatingManager.
 */
package com.velvaza.wbear.app.ui

import com.velvaza.wbear.app.data.preferences.RatingManager

class RateAppDelayAction(private val receiver: RatingManager) : () -> Unit {

    override fun invoke() {
        receiver.delayRatingDialogOneMonth()
    }
}
