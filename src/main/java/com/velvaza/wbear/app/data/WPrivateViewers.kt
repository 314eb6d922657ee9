/*
 * Groups an album's requested and authorized entries, each a profile id with a date.
 */
package com.velvaza.wbear.app.data

import java.util.Date

data class WPrivateViewers(
    val albumId: String,
    val requested: List<Entry>,
    val authorized: List<Entry>
) {
    data class Entry(
        val profileId: String,
        val date: Date
    )
}
