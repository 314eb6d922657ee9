package com.velvaza.wbear.app.data

import java.util.Date

/**
 * List of profiles.
 */
data class AroundMeViewModel(
        val entries: MutableList<Entry>,
        val filterLastUpdated: Date?,
        /**
         * Available span count in gallery presentation mode.
         */
        var gallerySpan: Int?,
        var measureSystem: MeasureSystem) {

    /**
     * Single item in the list.
     */
    data class Entry(
            val id: String,
            val isMe: Boolean,
            val name: String,
            val distance: Double,
            val lastActive: Date?,
            var avatarId: String?,
            var connected: Boolean = false,
            var nameVisible: Boolean = true,
            var displayDistance: CharSequence? = null
    )
}
