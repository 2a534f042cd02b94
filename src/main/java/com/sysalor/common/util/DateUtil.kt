package com.sysalor.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {

    private const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * The date as "yyyy-MM-dd HH:mm:ss", the form isToday(String) reads back.
     */
    @JvmStatic
    fun dateFormat(date: Date): String = SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(date)

    @JvmStatic
    fun formatDate(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))

    @JvmStatic
    fun getTime(timeMillis: Long, pattern: String): String = formatDate(timeMillis, pattern)

    /**
     * Milliseconds in the given number of days.
     */
    @JvmStatic
    fun dayTimeMills(days: Int): Long = days * 24L * 60 * 60 * 1000

    /**
     * Now moved by amount units of the Calendar field (addDate(Calendar.HOUR_OF_DAY, 2): two
     * hours from now), in milliseconds.
     */
    @JvmStatic
    fun addDate(field: Int, amount: Int): Long =
        Calendar.getInstance().apply { add(field, amount) }.timeInMillis

    /**
     * Whether a date written by dateFormat is today; false for an empty or unreadable one.
     */
    @JvmStatic
    fun isToday(dateString: String?): Boolean {
        if (dateString.isNullOrEmpty()) {
            return false
        }
        return try {
            val date = SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(dateString) ?: return false
            isToday(date.time, Locale.getDefault())
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isToday(timeMillis: Long, locale: Locale): Boolean {
        val now = Calendar.getInstance(locale)
        val then = Calendar.getInstance(locale).apply { timeInMillis = timeMillis }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
                now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Whether time lies between begin and end (both inclusive).
     */
    @JvmStatic
    fun belongCalendar(time: Date, begin: Date, end: Date): Boolean =
        !time.before(begin) && !time.after(end)
}
