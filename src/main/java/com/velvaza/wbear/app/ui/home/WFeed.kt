/*
 * A feed's id, name and WFeedType.
 */
package com.velvaza.wbear.app.ui.home

data class WFeed(
    val id: String,
    val name: String,
    val type: WFeedType,
)
