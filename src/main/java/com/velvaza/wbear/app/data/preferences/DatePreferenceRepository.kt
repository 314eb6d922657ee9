/*
 * Persists a Date as its epoch-millisecond Long under one key.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.extensions.optLong
import java.util.Date

class DatePreferenceRepository(preferences: SharedPreferences, key: String)
    : PreferenceRepository<Date>(preferences, key) {
    /**
     * A null from optLong stays null; otherwise the millis become a new Date.
     */
    override fun SharedPreferences.getSync(key: String) = optLong(key)?.let(::Date)

    override fun SharedPreferences.Editor.putSync(key: String, item: Date) {
        putLong(key, item.time)
    }
}
