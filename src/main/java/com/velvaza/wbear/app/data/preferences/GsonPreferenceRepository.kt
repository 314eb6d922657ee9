/*
 * Stores any value as a JSON string under one key, converting with the given Gson and the type
 * captured from the TypeToken.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.extensions.optString
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Implement conversion method using [Gson] and JSON.
 * */
class GsonPreferenceRepository<T : Any>(preferences: SharedPreferences, key: String, typeToken: TypeToken<T>,
                                  private val gson: Gson = DEFAULT_GSON)
:PreferenceRepository<T>(preferences, key) {
    /**
     * Keeping the full Type rather than a Class lets generic types such as List<String> round-trip
     * intact.
     */
    private val type: Type = typeToken.type

    override fun SharedPreferences.getSync(key: String): T? =
            optString(key)?.let { it -> gson.fromJson<T>(it, type) }

    override fun SharedPreferences.Editor.putSync(key: String, item: T) {
        putString(key, gson.toJson(item, type))
    }
}
