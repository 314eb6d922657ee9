/*
 * Reads and writes one Boolean preference under a single key.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences

class BooleanPreferenceRepository(preferences: SharedPreferences, key: String)
    : PreferenceRepository<Boolean>(preferences, key) {
    /**
     * The contains check keeps an unset key apart from a stored false, which would otherwise read
     * the same.
     */
    override fun SharedPreferences.getSync(key: String) =
            if (contains(key)) getBoolean(key, false) else null

    override fun SharedPreferences.Editor.putSync(key: String, item: Boolean) {
        putBoolean(key, item)
    }
}
