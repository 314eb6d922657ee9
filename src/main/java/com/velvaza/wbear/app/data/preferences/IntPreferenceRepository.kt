/*
 * Reads and writes one Int preference under a single key.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.extensions.optInt

class IntPreferenceRepository(preferences: SharedPreferences, key: String)
    : PreferenceRepository<Int>(preferences, key) {
    /**
     * Returns optInt's nullable result unchanged.
     */
    override fun SharedPreferences.getSync(key: String) = optInt(key)

    override fun SharedPreferences.Editor.putSync(key: String, item: Int) {
        putInt(key, item)
    }
}
