/*
 * Immutable record of a profile's id, universe, active flag and nullable avatarId.
 */
package com.velvaza.wbear.app.ui.premium

data class WConfigProfile(
    val id: String,
    val universe: String,
    val isActive: Boolean,
    val avatarId: String?
)
