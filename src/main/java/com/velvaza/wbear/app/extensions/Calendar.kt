/*
 * Shortcut properties reading and writing a Calendar's day, month and year, plus the first and
 * last day number of its current month.
 */
package com.velvaza.wbear.app.extensions

import java.util.Calendar

val Calendar.minDayOfMonth: Int
    get() = getActualMinimum(Calendar.DATE)

val Calendar.maxDayOfMonth: Int
    get() = getActualMaximum(Calendar.DATE)

/**
 * Zero-based: January is 0, December is 11.
 */
var Calendar.month: Int
    get() = get(Calendar.MONTH)
    set(value) {
        set(Calendar.MONTH, value)
    }

var Calendar.day: Int
    get() = get(Calendar.DATE)
    set(value) {
        set(Calendar.DATE, value)
    }

var Calendar.year: Int
    get() = get(Calendar.YEAR)
    set(value) {
        set(Calendar.YEAR, value)
    }
