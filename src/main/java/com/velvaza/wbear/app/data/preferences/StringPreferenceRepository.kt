/*
 * Stores a plain string under one SharedPreferences key using the base repository's read and write
 * hooks. putString overwrites any earlier value.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.extensions.optString

class StringPreferenceRepository(preferences: SharedPreferences, key: String) : PreferenceRepository<String>(preferences, key) {

    override fun SharedPreferences.getSync(key: String): String? = optString(key)

    override fun SharedPreferences.Editor.putSync(key: String, item: String) {
        putString(key, item)
    }
}
