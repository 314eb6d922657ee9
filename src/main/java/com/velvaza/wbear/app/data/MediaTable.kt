/*
 * Declares a WMedia table keyed by String id, with album lookups and like or dislike calls
 * returning a Boolean.
 */
package com.velvaza.wbear.app.data

import com.sellelia.izan.rxtables.core.DatabaseTable

interface MediaTable : DatabaseTable<WMedia, String> {
    fun findByAlbum(id: String): List<WMedia>
    fun findIdsByAlbum(id: String): List<String>
    fun likeMedia(mediaId: String): Boolean
    fun dislikeMedia(mediaId: String): Boolean
}
