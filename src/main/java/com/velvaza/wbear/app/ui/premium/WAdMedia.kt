/*
 * Pairs a media URL with its media type.
 */
package com.velvaza.wbear.app.ui.premium

import com.velvaza.wbear.app.data.WMediaType

data class WAdMedia(
        val url: String,
        val type: WMediaType
)
