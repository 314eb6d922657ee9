/*
 * Pairs a container id with a type whose apiValue holds its string form.
 */
package com.velvaza.wbear.app.data

data class WContainer(val id: String,
                 val type: Type) {
    enum class Type(val apiValue: String) {
        ALBUM("albums"), CHAT("chatmedia")
    }
}
