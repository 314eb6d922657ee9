/*
 * Persists a WLocation across four preference keys derived from the base key, one per field.
 * Reading needs all four, writing sets all four, and deleteSync is overridden to remove all four.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.data.WLocation
import com.velvaza.wbear.app.extensions.optDouble
import com.velvaza.wbear.app.extensions.optFloat
import com.velvaza.wbear.app.extensions.optLong
import com.velvaza.wbear.app.extensions.putDouble

class LocationRepository(preferences: SharedPreferences, key: String)
    : PreferenceRepository<WLocation>(preferences, key) {
    /**
     * For key "home", the fields live under home_latitude, home_longitude, home_accuracy and
     * home_timestamp.
     */
    private val keyLatitude = "${key}_latitude"
    private val keyLongitude = "${key}_longitude"
    private val keyAccuracy = "${key}_accuracy"
    private val keyTimestamp = "${key}_timestamp"

    /**
     * The key parameter goes unused; the derived keys built from the constructor key are read
     * instead.
     */
    override fun SharedPreferences.getSync(key: String): WLocation? {
        // Any missing field returns null, so a partly stored location never yields a WLocation.
        val latitude = optDouble(keyLatitude) ?: return null
        val longitude = optDouble(keyLongitude) ?: return null
        val accuracy = optFloat(keyAccuracy) ?: return null
        val timestamp = optLong(keyTimestamp) ?:return null

        return WLocation(latitude, longitude, accuracy, timestamp)
    }

    override fun SharedPreferences.Editor.putSync(key: String, item: WLocation) {
        putDouble(keyLatitude, item.latitude)
        putDouble(keyLongitude, item.longitude)
        putFloat(keyAccuracy, item.horizontalAccuracy)
        putLong(keyTimestamp, item.timestamp)
    }

    /**
     * Removes each derived key, since the data lives only under those.
     */
    override fun SharedPreferences.Editor.deleteSync(key: String) {
        remove(keyLatitude)
        remove(keyLongitude)
        remove(keyAccuracy)
        remove(keyTimestamp)
    }
}
