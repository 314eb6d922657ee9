/*
 * Declares the analytics contract the app reports through: a fixed set of event kinds, each bound
 * to the string name that is sent out, plus calls to attach or drop the active profile id and to
 * send one event with optional parameters.
 */
package com.velvaza.wbear.app.config

interface Analytics {
    /**
     * apiValue, not the constant name, is what gets reported, and the two can differ; for example,
     * FEED_PUBLIC sends "Following_feed".
     */
    enum class Event constructor(val apiValue: String) {
        ONBOARDING_ADD_MY_TAGS("Onboarding_add_my_tags"),
        ONBOARDING_ADD_MY_SEARCH("Onboarding_add_my_search"),
        ONBOARDING_ADD_HOME("Onboarding_add_home_location"),
        ONBOARDING_ADD_DATE_OF_BIRTH("Onboarding_add_birth_date"),
        ONBOARDING_ADD_HEIGHT("Onboarding_add_height"),
        ONBOARDING_ADD_WEIGHT("Onboarding_add_weight"),
        ONBOARDING_ADD_DESCRIPTION("Onboarding_what_is_on_my_mind"),

        FEED_WORLDWIDE("World_wide_feed"),
        FEED_PUBLIC("Following_feed"),
        FEED_PRIVATE("Private_feed"),
        FEED_LOCAL("Local_feed"),
        FEED_DYNAMIC("Dynamic_feed"),

        PUBLISH_PUBLIC_PHOTO("Publish_public_photo"),
        PUBLISH_PRIVATE_PHOTO("Publish_private_photo"),
        PUBLISH_PUBLIC_VIDEO("Publish_public_video"),
        PUBLISH_PRIVATE_VIDEO("Publish_private_video"),

        COMMENT_PUBLIC_MEDIA("Comment_public_media"),
        COMMENT_PRIVATE_MEDIA("Comment_private_media"),

        LIKE_PUBLIC_MEDIA("Like_public_media"),
        LIKE_PRIVATE_MEDIA("Like_private_media"),

        FOLLOW_PROFILE("Follow_profile"),
        UNFOLLOW_PROFILE("Unfollow_profile"),
        ADD_PROFILE_TO_FAVORITES("Add_to_favorite_a_profile"),
        REMOVE_PROFILE_FROM_FAVORITES("Remove_from_favorite_a_profile"),

        REQUEST_ACCESS_TO_PRIVATE_ALBUM("Request_private_album"),
        GRANT_ACCESS_TO_PRIVATE_ALBUM("Grant_access_to_private_album"),
        DENY_ACCESS_TO_PRIVATE_ALBUM("Denied_access_to_private_album"),
        REMOVE_ACCESS_TO_PRIVATE_ALBUM("Self_remove_access_to_private_album"),
    }

    /**
     * Paired with clearActiveProfileId; the Firebase implementation binds this id as the analytics
     * user id until it is cleared.
     */
    fun setActiveProfileId(id: String)
    fun clearActiveProfileId()
    /**
     * args defaults to null, so callers with no parameters may leave it out, and implementations
     * must accept null.
     */
    fun sendEvent(event: Event,
                  args: Map<String, Any>? = null)
}
