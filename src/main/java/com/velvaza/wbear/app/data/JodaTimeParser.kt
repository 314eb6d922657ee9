/*
 * Converts between Date, ISO-8601 strings and calendar fields, and renders dates, hours, ranges
 * and relative spans for display using Joda-Time and the Android date settings. Each formatter is
 * built lazily on first use and then kept for the parser's lifetime. Conversions go through the
 * private Date.toDateTime extension, which uses the device default zone unless a zone id is
 * passed. As a result, methods without a zone parameter read and print in the default zone.
 */
package com.velvaza.wbear.app.data

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.danlew.android.joda.DateUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Minutes
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat

/**
 * The context is used only to read the 12/24-hour setting and to hand to the Android Joda date
 * utilities.
 */
class JodaTimeParser(private val context: Context) : DateParser {

    private val shortDateFormatter by lazy {
        DateTimeFormat.shortDate()
    }

    private val mediumDateFormatter by lazy {
        DateTimeFormat.mediumDate()
    }

    private val longDateFormatter by lazy {
        DateTimeFormat.longDate()
    }

    private val fullDateFormatter by lazy {
        DateTimeFormat.fullDate()
    }

    private val fullDateWithoutYearFormatter by lazy {
        // The skeleton lets Android order weekday, month and day for the locale; the pattern and
        // locale are fixed at first use.
        val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE, MMMMd")
        SimpleDateFormat(pattern, Locale.getDefault())
    }

    private val hourFormatter12 by lazy {
        // hh pads to two digits and aa adds the AM/PM marker, so nine in the morning prints 09:00
        // AM.
        DateTimeFormat.forPattern("hh:mm aa")
    }

    private val hourFormatter24 by lazy {
        DateTimeFormat.forPattern("HH:mm")
    }

    override fun from(iso8601: String): Date {
        // The string's offset fixes the instant, but the returned Date keeps no zone; a malformed
        // string makes Joda throw.
        return DateTime.parse(iso8601).toDate()
    }

    override fun from(
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int,
        hour: Int,
        minutes: Int
    ): Date {
        // The fields are read in the default zone and months start at 1; an out-of-range field
        // such as month 13 makes Joda throw.
        return DateTime(year, monthOfYear, dayOfMonth, hour, minutes).toDate()
    }

    override fun toIso8601(date: Date): String {
        // This prints with the default zone's offset, in a form that from(iso8601) can read back.
        return date.toDateTime().toString()
    }

    override fun age(date: Date): Int {
        // This counts whole years elapsed, so a date one day short of its anniversary gives the
        // lower count; a future date gives zero or less.
        return Years.yearsBetween(date.toDateTime(), DateTime.now()).years
    }


    override fun formatShortDate(date: Date): CharSequence {
        return shortDateFormatter.print(date.time)
    }
    override fun formatMediumDate(date: Date): CharSequence {
        return mediumDateFormatter.print(date.time)
    }

    override fun formatLongDate(date: Date): CharSequence {
        return longDateFormatter.print(date.time)
    }

    override fun formatFullDate(date: Date): CharSequence {
        return fullDateFormatter.print(date.time)
    }

    override fun formatFullDateWithoutYear(date: Date): CharSequence {
        return fullDateWithoutYearFormatter.format(date)
    }

    override fun formatDateRange(startDate: Date, endDate: Date, timeZoneId: String?): CharSequence {
        // Both ends are shifted to the same zone, so the range shows the dates as they fall in
        // that zone.
        return DateUtils.formatDateRange(
            context,
            startDate.toDateTime(timeZoneId),
            endDate.toDateTime(timeZoneId),
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
        )
    }

    override fun formatHour(date: Date, timeZoneId: String?): CharSequence {
        // The setting is read on every call, so a change on the device applies to the next
        // formatted hour.
        val formatter = if (DateFormat.is24HourFormat(context)) {
            hourFormatter24
        } else {
            hourFormatter12
        }
        return formatter.print(date.toDateTime(timeZoneId))
    }

    override fun minutesBetween(first: Date, second: Date): Int {
        // Sorting the dates first keeps the result non-negative in either argument order; partial
        // minutes are dropped, so 90 seconds gives 1.
        val date1 = first.coerceAtMost(second)
        val date2 = first.coerceAtLeast(second)
        return Minutes.minutesBetween(date1.toDateTime(), date2.toDateTime()).minutes
    }

    /**
     * The zone is applied before shifting. For example, 02:30 on the 8th becomes 21:30 on the 7th,
     * and the result is the start of the 7th in the default zone, so that the header prints the party's own day.
     */
    override fun partyDateForGrouping(date: Date, timeZoneId: String?): Date {
        // Times before 05:00 are grouped with the previous day
        return date.toDateTime(timeZoneId).minusHours(5).toLocalDate().toDate()
    }

    override fun formatRelativeTimeSpan(date: Date): CharSequence {
        return DateUtils.getRelativeTimeSpanString(context, date.toDateTime(), false)
    }
}

private fun Date.toDateTime(timeZoneId: String? = null): DateTime {
    // A null id keeps the default zone; an unknown id makes DateTimeZone.forID throw
    // IllegalArgumentException.
    return if (timeZoneId == null) {
        DateTime(time)
    } else {
        DateTime(time).withZone(timeZoneId.toTimeZone())
    }
}

private fun String.toTimeZone(): DateTimeZone {
    return DateTimeZone.forID(this)
}
