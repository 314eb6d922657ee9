/*
 * Holds one profile list row; distance and date may be null, so a row can lack either.
 */
package com.velvaza.wbear.app.ui.home.actions

import java.util.Date

data class WProfileListEntry(
    val profileId: String,
    val internalId: String,
    val isMe: Boolean,
    val avatarId: String,
    val name: String,
    val distance: Double?,
    val date: Date?
)
