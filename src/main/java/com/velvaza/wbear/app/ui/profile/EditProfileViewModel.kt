/*
 * Holds a profile's editable fields; as a data class, its equality, hashing and copy cover all
 * eleven constructor properties.
 */
package com.velvaza.wbear.app.ui.profile

import java.util.Date

/**
 * Only id and publicAlbumId are read-only; name is non-null, and every other field can be
 * reassigned or left null.
 */
data class EditProfileViewModel(
        val id: String,
        val publicAlbumId: String,
        var myTags: List<String>?,
        var mySearch: List<String>?,

        var name: String,
        var description: String?,
        var location: String?,
        var dateOfBirth: Date?,
        var weight: Double?,
        var height: Double?,
        var aboutMe: String?
)
