/*
 * Holds one attendant's profile id and an optional avatar id for display.
 */
package com.velvaza.wbear.app.ui.home.actions.events

data class AttendantViewModel(val profileId: String, val avatarId: String?)
