/*
 * Tag group with its title, its tag-to-flag map and its sort order.
 */
package com.velvaza.wbear.app.data

data class TagViewModel(
    val id: String,
    val title: String,
    val tags: Map<String, Boolean>,
    val order: Int
)
