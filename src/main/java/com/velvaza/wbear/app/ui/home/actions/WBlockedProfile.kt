/*
 * Blocked profile record; data-class equality compares all four fields.
 */
package com.velvaza.wbear.app.ui.home.actions

import java.util.Date

data class WBlockedProfile(
        val profileId: String,
        val internalId: String,
        val name: String,
        val date: Date
)
