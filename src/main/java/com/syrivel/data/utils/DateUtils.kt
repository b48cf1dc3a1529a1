/*
 * Parses and formats dates with formatters from SimpleDateFormatCache. Each public formatter reads
 * its pattern from a string resource through a Context resolved from Koin, so Koin must hold a
 * Context before any of them runs. The pattern then follows whatever resource configuration that
 * Context resolves, such as its locale. Parsing logs failures to Timber and returns null instead
 * of throwing.
 */
package com.syrivel.data.utils

import android.content.Context
import com.syrivel.android.R
import com.syrivel.android.core.utils.SimpleDateFormatCache
import java.util.Date
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

object DateUtils : KoinComponent {
    // Resolved from Koin on every access
    private val context: Context
        get() = get()

    fun parseDate(
        date: String,
        format: String,
    ): Date? {
        // Any exception, including a ParseException for text that does not match the format,
        // becomes a null result.
        return try {
            SimpleDateFormatCache.getSimpleDateFormat(format).parse(date)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    private fun formatDate(
        date: Date,
        pattern: String,
    ): String {
        // Every public formatter ends here and differs only in which string resource supplies the
        // pattern.
        return SimpleDateFormatCache.getSimpleDateFormat(pattern).format(date)
    }

    fun formatLongWeekdayLongMonth(date: Date) =
        formatDate(date, context.getString(R.string.date_format_weekdaylong_monthlong_day))

    fun formatShortDayShortMonth(date: Date) =
        formatDate(date, context.getString(R.string.date_format_weekdayshort_monthshort_day))

    fun formatShortDayShortMonthYear(date: Date) =
        formatDate(date, context.getString(R.string.date_format_weekdayshort_monthshort_day_year))

    fun formatShortDayShortMonthAndHour(date: Date) =
        formatDate(date, context.getString(R.string.date_format_weekdayshort_monthshort_day_hour_minute))

    fun formatHourOnly(date: Date) =
        formatDate(date, context.getString(R.string.date_format_hour_only))

    fun formatHourMinute(date: Date) =
        formatDate(date, context.getString(R.string.date_format_hour_minute))

    fun formatHourAndWeekDayName(date: Date) =
        formatDate(date, context.getString(R.string.date_format_hour_weekday))

    fun formatLongWeekdayLongMonthAndHour(date: Date) =
        formatDate(date, context.getString(R.string.date_format_weekdaylong_monthlong_day_hour_minute))

    fun formatLongMonthAndHour(date: Date) =
        formatDate(date, context.getString(R.string.date_format_monthlong_day_number_hour_minute))

    fun formatHourExtensionOnly(date: Date) =
        formatDate(date, context.getString(R.string.date_format_am_pm))
}
