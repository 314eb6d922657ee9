/*
 * Holds one attendant's profile id, avatar id and name as an immutable value.
 */
package com.velvaza.wbear.app.ui.home.actions.events

data class WAttendant(
    val profileId: String,
    val avatarId: String,
    val name: String
)
