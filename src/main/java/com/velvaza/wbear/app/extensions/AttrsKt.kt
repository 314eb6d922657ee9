/*
 * Reads styled view attributes into nullable or defaulted values. use obtains a TypedArray, runs
 * the block on it and then recycles it, so the read helpers below belong inside that block, before
 * recycling.
 */
package com.velvaza.wbear.app.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet

inline fun AttributeSet.use(context: Context, styleable: IntArray, block: TypedArray.() -> Unit) {
    val typedArray = context.obtainStyledAttributes(this, styleable)
    block(typedArray)
    // Recycling hands the array back for reuse, so it must not be read after this point.
    typedArray.recycle()
}

// Checks presence instead of a sentinel, since -1 is the valid color white
fun TypedArray.readColor(index: Int): Int? =
    if (hasValue(index)) getColor(index, 0) else null

fun TypedArray.readColor(index: Int, default: Int): Int =
    getColor(index, default)

fun TypedArray.readString(index: Int): String? = getString(index)

fun TypedArray.readString(index: Int, default: String): String =
    getString(index) ?: default

/**
 * -1 doubles as the missing marker, so a stored value of -1 also reads as null, unlike the
 * presence check in readColor above.
 */
fun TypedArray.readInt(index: Int): Int? =
    getInt(index, -1).takeIf { it != -1 }

fun TypedArray.readInt(index: Int, default: Int): Int =
    getInt(index, default)

fun TypedArray.readBoolean(index: Int, default: Boolean): Boolean =
    getBoolean(index, default)

fun TypedArray.readFloat(index: Int): Float? =
    getFloat(index, -1f).takeIf { it != -1f }

fun TypedArray.readFloat(index: Int, default: Float): Float =
    getFloat(index, default)

fun TypedArray.readDrawable(index: Int): Drawable? =
    getDrawable(index)

fun TypedArray.readDrawable(index: Int, default: Drawable): Drawable =
    getDrawable(index) ?: default

fun TypedArray.readColorStateList(index: Int): ColorStateList? =
    getColorStateList(index)

fun TypedArray.readColorStateList(index: Int, default: ColorStateList): ColorStateList =
    getColorStateList(index) ?: default

/**
 * An absent or non-reference attribute yields the -1 fallback, which becomes null here.
 */
fun TypedArray.readResourceId(index: Int): Int? =
    getResourceId(index, -1).takeIf { it != -1 }

fun TypedArray.readResourceId(index: Int, default: Int): Int =
    getResourceId(index, default)
