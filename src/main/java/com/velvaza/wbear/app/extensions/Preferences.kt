/*
 * Reads preferences as nullable values, treating a missing key or the sentinel -1 as null, and
 * stores doubles as their raw long bits.
 */
package com.velvaza.wbear.app.extensions

import android.content.SharedPreferences

fun SharedPreferences.optInt(
    key: String
): Int? {
    // A stored value of -1 cannot be told apart from a missing key, so it also yields null.
    val res = getInt(key, -1)
    if (res == -1) return null
    return res
}

fun SharedPreferences.optLong(
    key: String
): Long? {
    val res = getLong(key, -1)
    if (res == -1L) return null
    return res
}

fun SharedPreferences.optFloat(
    key: String
): Float? {
    val res = getFloat(key, -1f)
    if (res == -1f) return null
    return res
}

fun SharedPreferences.optDouble(
    key: String
): Double? {
    // Doubles are read back from the long bits written by putDouble. A double whose bits equal -1L
    // therefore reads as null.
    return optLong(key)?.let {
        java.lang.Double.longBitsToDouble(it)
    }
}

fun SharedPreferences.optString(
    key: String
): String? {
    return getString(key, null)
}

fun SharedPreferences.optStringSet(
    key: String
): Set<String>? {
    return getStringSet(key, null)
}

fun SharedPreferences.Editor.putDouble(key: String, double: Double): SharedPreferences.Editor = this
    .putLong(
        key,
        java.lang.Double.doubleToLongBits(double)
    )
