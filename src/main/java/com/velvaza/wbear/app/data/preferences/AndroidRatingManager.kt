/*
 * Decides when to offer a rating dialog from one stored timestamp. Zero means not yet scheduled,
 * minus one means never, and any other value is the time after which the dialog is due.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences

private const val NO_VALUE = 0L
private const val NEVER_SHOW_AGAIN_VALUE = -1L
/**
 * The product stays an Int until the final 30L: 86,400,000 * 30 gives 2,592,000,000 ms as a Long.
 */
private const val DIALOG_DELAY = 1000 * 60 * 60 * 24 * 30L // 30 days in milliseconds
private const val KEY_NEXT_TIME_MILLIS = "next_time_millis"


class AndroidRatingManager(private val preferences: SharedPreferences) : RatingManager {

    override fun shouldShowRatingDialog(): Boolean {
        val nextTime = preferences.getLong(KEY_NEXT_TIME_MILLIS, NO_VALUE)
        return when (nextTime) {
            // The first check only schedules the dialog a month ahead and returns false.
            NO_VALUE -> delayRatingDialogOneMonth().let { false }
            NEVER_SHOW_AGAIN_VALUE -> false
            else -> nextTime < System.currentTimeMillis()
        }
    }

    override fun delayRatingDialogOneMonth() {
        val delayUntilTimeMillis = System.currentTimeMillis() + DIALOG_DELAY
        preferences.edit().putLong(KEY_NEXT_TIME_MILLIS, delayUntilTimeMillis).apply()
    }

    override fun hideRatingDialogForever() {
        preferences.edit().putLong(KEY_NEXT_TIME_MILLIS, NEVER_SHOW_AGAIN_VALUE).apply()
    }
}
