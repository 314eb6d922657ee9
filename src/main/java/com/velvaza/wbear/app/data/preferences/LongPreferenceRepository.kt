/*
 * Reads and writes one Long preference under a single key.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.extensions.optLong

class LongPreferenceRepository(preferences: SharedPreferences, key: String)
    : PreferenceRepository<Long>(preferences, key) {
    /**
     * Returns optLong's nullable result unchanged.
     */
    override fun SharedPreferences.getSync(key: String) = optLong(key)

    override fun SharedPreferences.Editor.putSync(key: String, item: Long) {
        putLong(key, item)
    }
}
