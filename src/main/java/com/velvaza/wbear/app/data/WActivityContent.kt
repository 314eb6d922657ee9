/*
 * Models each activity kind as a subclass of a sealed class keyed by the affected profile, so a
 * when over WActivityContent can cover every case. LikeMedia and CommentMedia also implement
 * WithMedia, so callers can read mediaId without knowing which one they hold.
 */
package com.velvaza.wbear.app.data

sealed class WActivityContent(open val profileId: String) {
    interface WithMedia {
        val mediaId: String
    }

    data class Follow(override val profileId: String) : WActivityContent(profileId)

    data class WatchingProfile(override val profileId: String) : WActivityContent(profileId)

    data class LikeMedia(override val profileId: String,
                    override val mediaId: String) : WActivityContent(profileId), WithMedia

    data class CommentMedia(override val profileId: String,
                       override val mediaId: String,
                       val commentId: String) : WActivityContent(profileId), WithMedia {

        // Equality ignores commentId: comments are matched by profile and media only
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requires the same runtime class, so a CommentMedia never equals a LikeMedia with the
            // same profile and media.
            if (javaClass != other?.javaClass) return false

            other as CommentMedia

            if (profileId != other.profileId) return false
            if (mediaId != other.mediaId) return false

            return true
        }

        /**
         * Hashes only the fields equals compares, so two CommentMedia that differ only in
         * commentId collapse into one entry in a set.
         */
        override fun hashCode(): Int {
            var result = profileId.hashCode()
            result = 31 * result + mediaId.hashCode()
            return result
        }
    }

    data class RequestPrivateAlbum(override val profileId: String,
                              val albumId: String) : WActivityContent(profileId)

    data class UnlockPrivateAlbum(override val profileId: String,
                             val albumId: String) : WActivityContent(profileId)
}
