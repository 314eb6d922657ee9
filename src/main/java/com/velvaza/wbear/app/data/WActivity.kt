/*
 * A dated activity record tying content to a profile by id.
 */
package com.velvaza.wbear.app.data

import java.util.Date

data class WActivity(val id: String, val profileId: String, val date: Date, val content: WActivityContent)
