/*
 * Declares how heights, weights and distances are shown, plus a helper rounding a Double to Int.
 */
package com.velvaza.wbear.app.data

interface MeasureFormatter {
    fun formatHeight(cms: Double): CharSequence
    fun formatWeight(kilos: Double): CharSequence
    fun distanceIsVeryClose(meters: Double): Boolean
    fun formatDistance(meters: Double): CharSequence
    fun units(): MeasureSystem
}

fun Double.round(): Int = Math.round(this).toInt()
