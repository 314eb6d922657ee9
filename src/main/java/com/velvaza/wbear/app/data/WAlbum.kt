/*
 * Holds an album owned by profileId; every field after isPublic defaults to zero, false or empty,
 * so only id, owner and visibility are required.
 */
package com.velvaza.wbear.app.data

data class WAlbum(val id: String,
             val profileId: String,
             val isPublic: Boolean,
             val numberOfMedia: Int = 0,
             val granted: Boolean = false,
             val mediaIds: List<String> = emptyList(),
             val medias: List<WMedia> = emptyList(),
             val authorized: List<String> = emptyList(),
             val requested: List<String> = emptyList())
