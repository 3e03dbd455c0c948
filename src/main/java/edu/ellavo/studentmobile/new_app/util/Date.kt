/*
 * Extensions that parse date strings, reformat them between patterns and locales, and check epoch
 * millis against a 24-hour window or today.
 */
package edu.ellavo.studentmobile.new_app.util

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

fun String.timeToMillis(pattern: String) =
    SimpleDateFormat(pattern, Locale.US).parse(this)?.time ?: 0L

fun String.format(
    inPattern: String,
    inLocale: Locale,
    outPattern: String,
    outLocale: Locale
) = SimpleDateFormat(outPattern, outLocale).let { formatter ->
    SimpleDateFormat(inPattern, inLocale).parse(this)?.let {
        formatter.format(it)
    } ?: ""
}

/**
 * Strictly greater: a value exactly 24 hours old returns false; the time zone does not change the
 * epoch millis compared.
 */
fun Long.has24HoursPassed() =
    Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis - this >
            TimeUnit.HOURS.toMillis(24)

fun Long.isToday() = DateUtils.isToday(this)
