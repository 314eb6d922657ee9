package com.velvaza.wbear.app.network

import com.velvaza.wbear.app.config.WConfiguration

/**
 * [MapGenerator] for Google Maps. The static image has the size and zoom of [WConfiguration] and a
 * marker on the position.
 */
object GoogleMapsGenerator : MapGenerator {

    override fun newLink(latitude: Double, longitude: Double): String =
        "https://www.google.com/maps/search/?api=1&query=$latitude,$longitude"

    override fun newMapImageUrl(latitude: Double, longitude: Double): String =
        "https://maps.googleapis.com/maps/api/staticmap?center=$latitude,$longitude" +
            "&zoom=${WConfiguration.MAP_ZOOM_FACTOR.toInt()}" +
            "&size=${WConfiguration.STATIC_MAP_WIDTH}x${WConfiguration.STATIC_MAP_HEIGHT}" +
            "&markers=$latitude,$longitude"
}
