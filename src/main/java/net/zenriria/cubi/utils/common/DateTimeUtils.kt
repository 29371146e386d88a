/*
 * Static helpers that turn epoch-millisecond timestamps and durations into display strings.
 * getString applies a custom pattern, the duration helpers produce HH:mm:ss, and the convert
 * helpers use locale-aware system styles. The public convert helpers treat null or 0 as missing
 * and return defValue. Otherwise they call formatDateTimeSystem, which picks a date-only,
 * time-only or combined formatter from the styles that are non-null. getFormattedDateAgo returns a
 * localized label for timestamps on the current calendar day and a medium date otherwise.
 */
package net.zenriria.cubi.utils.common

import android.content.Context
import android.text.format.DateFormat
import net.zenriria.cubi.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.text.DateFormat as SystemDateFormat

class DateTimeUtils {

    companion object {

        /**
         * The default pattern for getString when no format is passed.
         */
        private var dateTimeFormatString =
            "yyyy.MM.dd"


        fun getString(
            format: String = dateTimeFormatString,
            date: Long
        ): String {
            var ss = DateFormat.format(format, date).toString()
            // A plain substring replace, so it uppercases the am/pm markers and also any other
            // "am" or "pm" in the formatted text.
            ss = ss.replace("am", "AM").replace("pm", "PM")
            return ss
        }

        fun convertDurationToString(miliseconds: Long): String {
            // Integer division truncates at each step. For example, 3,725,000 ms gives 1 hour,
            // then (3,725,000 − 3,600,000)/60,000 = 2 minutes, then 5,000/1,000 = 5 seconds, which
            // formats as "01:02:05". Hours above 99 print with more digits.
            val hours = miliseconds / 60 / 60 / 1000
            val minutes = (miliseconds - hours * 60 * 60 * 1000) / 60 / 1000
            val seconds = (miliseconds - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000
            val formattedHours = String.format("%02d", hours.toInt())
            val formattedMinutes = String.format("%02d", minutes.toInt())
            val formattedSeconds = String.format("%02d", seconds.toInt())
            return "$formattedHours:$formattedMinutes:$formattedSeconds"
        }

        fun convertDurationToString(seconds: Double?): String {
            // A null duration formats as all zeros.
            if(seconds == null){
                return "00:00:00"
            }
            // Fractional parts are truncated by toInt. For example, 3725.9 s gives 1 hour,
            // (125.9/60) → 2 minutes and 5.9 → 5 seconds, which formats as "01:02:05".
            val hours = (seconds / 60.0 / 60.0).toInt()
            val minutes = ((seconds - hours * 60 * 60) / 60.0).toInt()
            val secs = (seconds - hours * 60 * 60 - minutes * 60).toInt()
            val formattedHours = String.format("%02d", hours)
            val formattedMinutes = String.format("%02d", minutes)
            val formattedSeconds = String.format("%02d", secs)
            return "$formattedHours:$formattedMinutes:$formattedSeconds"
        }


        private fun getDateInMillis(timeInMillis: Long): Date {
            val calendar: Calendar = Calendar.getInstance()
            // A value of zero or less leaves the calendar at the current time rather than the
            // epoch.
            if (timeInMillis > 0) {
                calendar.timeInMillis = timeInMillis
            }
            return calendar.time;
        }

        /**
         * Unlike getDateInMillis there is no fallback, so 0 yields the epoch itself.
         */
        fun getDateFromTimeSamp(timeStamp: Long): Date {
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = timeStamp
            return calendar.time
        }


        private fun formatDate(timeInMillis: Long, pattern: String): String {
            return formatDate(getDateInMillis(timeInMillis), pattern, Locale.getDefault())
        }

        private fun formatDate(date: Date, pattern: String, locale: Locale = Locale.getDefault()): String {
            // Any exception from building or applying the pattern is printed and turned into an
            // empty string.
            try {
                return SimpleDateFormat(pattern, locale).format(date)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        private fun formatDateTimeSystem(timeInMillis: Long, dateStyle: Int?, timeStyle: Int?, locale: Locale = Locale.getDefault()): String {
            return formatDateTimeSystem(getDateInMillis(timeInMillis), dateStyle, timeStyle, locale)
        }

        private fun formatDateTimeSystem(date: Date, dateStyle: Int?, timeStyle: Int?, locale: Locale = Locale.getDefault()): String {
            try {
                // A date-only formatter when only dateStyle is given, time-only when only
                // timeStyle is given, both when both are given, and MEDIUM/MEDIUM when both are
                // null.
                if (dateStyle != null && timeStyle == null) {
                    return SystemDateFormat.getDateInstance(dateStyle, locale).format(date)
                } else if (dateStyle == null && timeStyle != null) {
                    return SystemDateFormat.getTimeInstance(timeStyle, locale).format(date)
                } else if (dateStyle!= null && timeStyle != null) {
                    return SystemDateFormat.getDateTimeInstance(dateStyle, timeStyle, locale).format(date)
                }
                return SystemDateFormat.getDateTimeInstance(SystemDateFormat.MEDIUM, SystemDateFormat.MEDIUM, locale).format(date)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        fun convertDayToMedium(timeInMillis: Long?, defValue: String = ""): String {
            // Null and 0 return defValue. A negative value passes through and, via
            // getDateInMillis, formats the current time.
            return if (timeInMillis != null && timeInMillis != 0L) {
                formatDateTimeSystem(timeInMillis, SystemDateFormat.MEDIUM, null)
            } else defValue
        }

        fun convertDayToLong(timeInMillis: Long?, defValue: String = ""): String {
            return if (timeInMillis != null && timeInMillis != 0L) {
                formatDateTimeSystem(timeInMillis, SystemDateFormat.LONG, null)
            } else defValue
        }

        fun convertTimeToShort(timeInMillis: Long?, defValue: String = ""): String {
            return if (timeInMillis != null && timeInMillis != 0L) {
                // Only the time of day is shown, with no date.
                formatDateTimeSystem(timeInMillis, null, SystemDateFormat.SHORT)
            } else defValue
        }

        fun convertDateTimeToLong(timeInMillis: Long?, defValue: String = ""): String {
            return if (timeInMillis != null && timeInMillis != 0L) {
                // Combines a long date with a short time; convertDateTimeToMedium below uses a
                // medium date with the same short time.
                formatDateTimeSystem(timeInMillis, SystemDateFormat.LONG, SystemDateFormat.SHORT)
            } else defValue
        }

        fun convertDateTimeToMedium(timeInMillis: Long?, defValue: String = ""): String {
            return if (timeInMillis != null && timeInMillis != 0L) {
                formatDateTimeSystem(timeInMillis, SystemDateFormat.MEDIUM, SystemDateFormat.SHORT)
            } else defValue
        }

        fun getFormattedDateAgo(context: Context, smsTimeInMilis: Long): String {

            // Both calendars use the default time zone, so "today" means the current local
            // calendar day, and a later time on that same day also counts.
            val date1 = Calendar.getInstance()
            date1.timeInMillis = smsTimeInMilis

            val date2 = Calendar.getInstance()

            // "Today" only when year and day of year both match
            return if (date2[Calendar.YEAR] == date1[Calendar.YEAR] &&
                date2[Calendar.DAY_OF_YEAR] == date1[Calendar.DAY_OF_YEAR]) {
                context.getString(R.string.title_date_comment_today)
            } else {
                convertDayToMedium(smsTimeInMilis)
            }
        }

    }

    /**
     * A callback that receives the chosen date and time as a Calendar.
     */
    interface OnDateTimeSelectedListener {
        fun onTimeSelected(selectedDate: Calendar)
    }
}
