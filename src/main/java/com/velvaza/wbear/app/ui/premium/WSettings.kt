/*
 * Settings wrapper whose default User has safeMode true, so WSettings() starts with it enabled.
 */
package com.velvaza.wbear.app.ui.premium

data class WSettings(
    val user: User = User()
) {
    data class User(
        val safeMode: Boolean = true
    )
}
