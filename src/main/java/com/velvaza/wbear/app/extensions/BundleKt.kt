/*
 * Converts a string-keyed map into Bundle entries, picking a typed put method from each value's
 * runtime type. Branch order matters: String and Bundle are matched before CharSequence,
 * Parcelable and Serializable, which they also are. Null values and types matching no branch are
 * skipped silently. Arrays and iterables are typed by their first element.
 */
package com.velvaza.wbear.app.extensions

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import java.io.Serializable

/**
 * This will populate a new Bundle with the given values and return it,
 * or returns the given [bundle] (if provided) populated with the given values.
 */
@Suppress("ComplexMethod", "LongMethod")
fun Map<String, Any?>.toBundle(bundle: Bundle = Bundle()): Bundle {
    // A key already present in a passed-in bundle is overwritten.
    forEach { (k, v) ->
        when (v) {
            is String -> bundle.putString(k, v)
            is IBinder -> bundle.putBinder(k, v)
            is Bundle -> bundle.putBundle(k, v)
            is Boolean -> bundle.putBoolean(k, v)
            is BooleanArray -> bundle.putBooleanArray(k, v)
            is Byte -> bundle.putByte(k, v)
            is ByteArray -> bundle.putByteArray(k, v)
            is Char -> bundle.putChar(k, v)
            is CharArray -> bundle.putCharArray(k, v)
            is CharSequence -> bundle.putCharSequence(k, v)
            is Double -> bundle.putDouble(k, v)
            is DoubleArray -> bundle.putDoubleArray(k, v)
            is Float -> bundle.putFloat(k, v)
            is FloatArray -> bundle.putFloatArray(k, v)
            is Int -> bundle.putInt(k, v)
            is IntArray -> bundle.putIntArray(k, v)
            is Long -> bundle.putLong(k, v)
            is LongArray -> bundle.putLongArray(k, v)
            is Parcelable -> bundle.putParcelable(k, v)
            is Short -> bundle.putShort(k, v)
            is ShortArray -> bundle.putShortArray(k, v)
            is Array<*> -> when (v.firstOrNull()) {
                is String -> bundle.putStringArray(k, v as Array<String>)
                is CharSequence -> bundle.putCharSequenceArray(k, v as Array<CharSequence>)
                is Parcelable -> bundle.putParcelableArray(k, v as Array<Parcelable>)
                else -> bundle.putSerializable(k, v)
            }
            is Iterable<*> -> {
                // Empty or null-first collections fall to the else branch and are stored only if
                // Serializable; e.g. listOf("a", 1) becomes a string list holding just "a".
                val type = v.firstOrNull()
                val loosened = v.toMutableList()

                when (type) {
                    is String -> bundle.putStringArrayList(k, loosened.toArrayList<String?>())
                    is CharSequence -> bundle.putCharSequenceArrayList(
                        k,
                        loosened.toArrayList<CharSequence?>()
                    )
                    is Int -> bundle.putIntegerArrayList(k, loosened.toArrayList<Int?>())
                    is Parcelable -> bundle.putParcelableArrayList(
                        k,
                        loosened.toArrayList<Parcelable?>()
                    )
                    else -> if (v is Serializable) bundle.putSerializable(k, v)
                }
            }
            is Serializable -> bundle.putSerializable(k, v)
        }
    }

    // Returns the same instance that was passed in, so callers can fill an existing bundle.
    return bundle
}

/**
 * R is checked per element, so a nullable R keeps null elements while elements of other types are
 * dropped.
 */
inline fun <reified R> Iterable<*>.toArrayList(): ArrayList<R> =
    filterIsInstance<R>().toCollection(ArrayList())
