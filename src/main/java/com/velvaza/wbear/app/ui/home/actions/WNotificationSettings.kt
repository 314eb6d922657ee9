/*
 * Holds notification preferences, giving each of six event kinds its own Entry.
 */
package com.velvaza.wbear.app.ui.home.actions

data class WNotificationSettings (
    val follows: Entry,
    val likes: Entry,
    val comments: Entry,
    val chatMessages: Entry,
    val privateAlbumUnlocks: Entry,
    val privateAlbumRequests: Entry
) {
    /**
     * Entry's fields are var, so a caller can change them in place even though the outer
     * properties are val; preview is null when not given.
     */
    data class Entry (
        var enabled: Boolean,
        var soundsEnabled: Boolean,
        var preview: Boolean? = null
    )
}
