package com.velvaza.wbear.app.ui.onboarding.signup

/**
 * Describes the type of screen used to show the Tag list.
 */
enum class TagScreen {
    /**
     * Used only when registering a new user.
     */
    REGISTER,

    /**
     * Used when editing user profile.
     */
    EDIT_PROFILE,

    /**
     * Used on AroundMe when setting filters.
     */
    AROUND_ME_FILTERS
}
