/*
 * Holds mutable display preferences; only the two span counts may be null.
 */
package com.velvaza.wbear.app.data

data class PreferencesViewModel(
    var feedSpan: Int?,
    var gridSpan: Int?,
    var measureSystem: MeasureSystem,
    var safeMode: Boolean
)
