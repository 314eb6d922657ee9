/*
 * Pairs an id with a report type: profile, media or comment.
 */
package com.velvaza.wbear.app.data

data class WReport(val id: String, val type: Type) {
    enum class Type {
        PROFILE,
        MEDIA,
        COMMENT
    }
}
