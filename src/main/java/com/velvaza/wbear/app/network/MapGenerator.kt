package com.velvaza.wbear.app.network

/**
 * Builds the map addresses for a position: a link that opens it in a maps app and a static image.
 */
interface MapGenerator {
    fun newLink(latitude: Double, longitude: Double): String
    fun newMapImageUrl(latitude: Double, longitude: Double): String
}
