/*
 * Column-name accessors and row-mapping helpers for an Android Cursor. The opt functions resolve
 * the column index and return null for SQL NULL; the get functions assert non-null on them, and
 * map and mapNotNull walk each row from the first.
 */
package com.velvaza.wbear.app.extensions

import android.database.Cursor

/**
 * Throws NullPointerException when the value is NULL, as do the other get variants.
 */
fun Cursor.getShort(columnName: String): Short = optShort(columnName)!!

fun Cursor.getLong(columnName: String): Long = optLong(columnName)!!

fun Cursor.getInt(columnName: String): Int = optInt(columnName)!!

fun Cursor.getDouble(columnName: String): Double = optDouble(columnName)!!

fun Cursor.getFloat(columnName: String): Float = optFloat(columnName)!!

fun Cursor.getString(columnName: String): String = optString(columnName)!!

fun Cursor.getBlob(columnName: String): ByteArray = optBlob(columnName)!!

/**
 * Only 1 is true; 0, 2 or -1 are false, and NULL throws.
 */
fun Cursor.getBoolean(columnName: String): Boolean = getInt(columnName) == 1

fun Cursor.optShort(columnName: String): Short? {
    val index = getColumnIndex(columnName)

    return if (isNull(index)) null else getShort(index)
}

fun Cursor.optLong(columnName: String): Long? {
    val index = getColumnIndex(columnName)

    return if (isNull(index)) null else getLong(index)
}

fun Cursor.optInt(columnName: String): Int? {
    val index = getColumnIndex(columnName)

    return if (isNull(index)) null else getInt(index)
}

fun Cursor.optDouble(columnName: String): Double? {
    val index = getColumnIndex(columnName)

    return if (isNull(index)) null else getDouble(index)
}

fun Cursor.optFloat(columnName: String): Float? {
    val index = getColumnIndex(columnName)

    return if (isNull(index)) null else getFloat(index)
}

fun Cursor.optString(columnName: String): String? {
    val index = getColumnIndex(columnName)

    return if (isNull(index)) null else getString(index)
}

fun Cursor.optBlob(columnName: String): ByteArray? {
    val index = getColumnIndex(columnName)

    return if (isNull(index)) null else getBlob(index)
}

/**
 * Rewinds to the first row and ends past the last; an empty cursor gives an empty list. A block
 * that moves the cursor skips rows.
 */
fun <T> Cursor.map(block: (Cursor) -> T): List<T> {
    val result = ArrayList<T>(count)

    moveToFirst()

    while (!isAfterLast) {
        val item = block(this)

        result.add(item)
        moveToNext()
    }

    return result
}

/**
 * Null results from block are left out of the list.
 */
fun <T> Cursor.mapNotNull(block: (Cursor) -> T?): List<T> {
    val result = ArrayList<T>(count)

    moveToFirst()

    while (!isAfterLast) {
        block(this)?.let { result.add(it) }

        moveToNext()
    }

    return result
}
