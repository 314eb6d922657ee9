/*
 * Holds the saved filters: an optional location plus own and search tags, read together by
 * FiltersUseCase.getFilters.
 */
package com.velvaza.wbear.app.ui.home.aroundme

import com.velvaza.wbear.app.data.WLocation

data class WAroundMeFilters(val location: WLocation?,
                            val ownTags: Collection<String>,
                            val searchTags: Collection<String>)
