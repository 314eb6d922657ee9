package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.extensions.optInt

/**
 * Implement conversion for if the [Enum] values remain the same in all versions.
 * */
class EnumRepository<T : Enum<T>>(preferences: SharedPreferences, key: String,
                                  private val values: Array<T>)
:PreferenceRepository<T>(preferences, key) {
    /**
     * Stored ordinals index values directly, so reordering constants remaps stored entries, and an
     * ordinal past values throws.
     */
    override fun SharedPreferences.getSync(key: String): T? = optInt(key)?.let(values::get)

    override fun SharedPreferences.Editor.putSync(key: String, item: T) {
        putInt(key, item.ordinal)
    }
}
