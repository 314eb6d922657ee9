/*
 * Holds one album's viewers split into requested and granted lists.
 */
package com.velvaza.wbear.app.ui.home.actions

data class PrivateViewersViewModel(val albumId: String,
                                   val requested: MutableList<Entry>,
                                   val granted: MutableList<Entry>) {


    /**
     * A plain class, so equality is by identity. The mutable granted flag can change in place.
     */
    class Entry(
        val profileId: String,
        val avatarId: String?,
        val name: String,
        val home: String?,
        var granted: Boolean
    )
}
