/*
 * Describes one media rendition by content type, URL and format.
 */
package com.velvaza.wbear.app.data

data class WMediaResource(
    val contentType: WContentType,
    val url: String,
    val format: WMediaResourceFormat,
)
