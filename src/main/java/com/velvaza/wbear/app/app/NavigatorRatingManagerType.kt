/*
 * Type token that names RatingManager for Kodein lookups in NavigatorBinding.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.TypeReference
import com.velvaza.wbear.app.data.preferences.RatingManager

class NavigatorRatingManagerType : TypeReference<RatingManager>()
