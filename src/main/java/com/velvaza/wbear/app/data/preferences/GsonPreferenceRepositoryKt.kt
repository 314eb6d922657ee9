/*
 * Provides one shared default Gson and a reified factory that builds the TypeToken for the caller.
 */
@file:JvmName("GsonPreferenceRepositoryKt")

package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

val DEFAULT_GSON = Gson()

/**
 * The anonymous TypeToken subclass captures the reified T, generic arguments included.
 */
inline fun <reified T : Any> gsonPreferenceRepository(preferences: SharedPreferences, key: String,
                                                gson: Gson = DEFAULT_GSON)
        : GsonPreferenceRepository<T> = GsonPreferenceRepository(preferences, key, object : TypeToken<T>() {}, gson)
