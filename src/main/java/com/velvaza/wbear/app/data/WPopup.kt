/*
 * Holds a popup's optional action title and URL plus its media URLs.
 */
package com.velvaza.wbear.app.data

data class WPopup(
    val actionTitle: String?,
    val actionUrl: String?,
    val mediaUrls: List<String>
)
