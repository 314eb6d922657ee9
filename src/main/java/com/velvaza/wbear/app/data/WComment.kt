/*
 * Holds one comment: its id, author profile, text and a numeric date.
 */
package com.velvaza.wbear.app.data

data class WComment(val id: String,
               val profileId: String,
               val text: String,
               val date: Long)
