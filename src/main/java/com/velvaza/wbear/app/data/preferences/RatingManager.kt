/*
 * Decides whether to show the rating dialog, and postpones or suppresses it.
 */
package com.velvaza.wbear.app.data.preferences

interface RatingManager {
    fun shouldShowRatingDialog(): Boolean
    fun delayRatingDialogOneMonth()
    fun hideRatingDialogForever()
}
