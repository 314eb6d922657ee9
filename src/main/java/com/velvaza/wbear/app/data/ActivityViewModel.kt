/*
 * Holds one activity entry for display; description, profile name and media id can be filled in
 * later.
 */
package com.velvaza.wbear.app.data

import java.util.Date

data class ActivityViewModel(
    val id: String,
    val profileId: String,
    val content: WActivityContent,
    val date: Date,
    var description: CharSequence? = null,
    var profileName: String? = null,
    var mediaId: String? = null
)
