/*
 * Builds media URLs on an ENDPOINT string resolved from the global Kodein container.
 */
package com.velvaza.wbear.app.network.chat

import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.github.salomonbrys.kodein.instance

object MediaUrlProvider : KodeinGlobalAware {

    private val ENDPOINT: String = instance("ENDPOINT")
    private val BASE_URL = "$ENDPOINT/bear"

    /**
     * Image and avatar paths both pass size.apiValue as the size query parameter.
     */
    fun image(id: String, size: WImageSize) = "$BASE_URL/media/$id?size=${size.apiValue}"
    fun avatar(profileId: String, size: WImageSize) = "$BASE_URL/avatar/$profileId?size=${size.apiValue}"
}
