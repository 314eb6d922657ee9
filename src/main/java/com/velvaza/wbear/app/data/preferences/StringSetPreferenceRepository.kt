/*
 * Keeps a set of strings under one SharedPreferences key and treats a missing key as an empty set.
 */
package com.velvaza.wbear.app.data.preferences

import android.content.SharedPreferences
import com.velvaza.wbear.app.extensions.optStringSet

class StringSetPreferenceRepository(preferences: SharedPreferences, key: String) : PreferenceCollectionRepository<String>(preferences, key) {

    override fun SharedPreferences.getAllSync(key: String): Set<String> =
            optStringSet(key) ?: emptySet()

    override fun SharedPreferences.containsSync(key: String, item: String): Boolean =
            getAllSync(key).contains(item)

    override fun SharedPreferences.addSync(key: String, item: String) {
        // Writes back a new set made of the old set plus the item, so adding a duplicate leaves it
        // unchanged.
        edit().putStringSet(key, getAllSync(key) + item).apply()
    }

    override fun SharedPreferences.removeSync(key: String, item: String) {
        // Removing an item that is not present rewrites the same set.
        edit().putStringSet(key, getAllSync(key) - item).apply()
    }
}
