/*
 * Names the screen that asked for media, so picker events reach only that screen.
 */
package com.velvaza.wbear.app.ui.media

enum class MediaEventCaller {
    CREATE_PROFILE,
    EDIT_PROFILE,
    HOME,
    PROFILE,
    CHAT,
    UPDATE_AVATAR
}
