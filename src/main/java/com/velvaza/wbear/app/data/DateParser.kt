/*
 * Declares operations for building, parsing, comparing and formatting dates, including ISO 8601
 * conversion and grouping by party date; several methods accept an optional time zone id that
 * defaults to null.
 */
package com.velvaza.wbear.app.data

import java.util.Date

interface DateParser {
    /**
     * Normalizes date to party date used for grouping.
     */
    fun partyDateForGrouping(date: Date, timeZoneId: String? = null): Date

    fun minutesBetween(first: Date, second: Date): Int

    /**
     * Hour and minutes default to 0, so callers may pass only year, month and day.
     */
    fun from(year: Int,
             monthOfYear: Int,
             dayOfMonth: Int,
             hour: Int = 0,
             minutes: Int = 0
    ): Date

    /**
     * Creates [Date] from string date in ISO 8601 format.
     */
    fun from(iso8601: String): Date

    /**
     * Converts [Date] into ISO 8601 format.
     */
    fun toIso8601(date: Date): String

    fun age(date: Date): Int

    fun formatLongDate(date: Date): CharSequence

    fun formatMediumDate(date: Date): CharSequence

    fun formatShortDate(date: Date): CharSequence

    fun formatFullDate(date: Date): CharSequence

    fun formatFullDateWithoutYear(date: Date): CharSequence

    /**
     * Takes both range ends plus an optional time zone id, like partyDateForGrouping and
     * formatHour.
     */
    fun formatDateRange(startDate: Date, endDate: Date, timeZoneId: String? = null): CharSequence

    fun formatHour(date: Date, timeZoneId: String? = null): CharSequence

    fun formatRelativeTimeSpan(date: Date): CharSequence
}
