/*
 * Persists a show counter and the date of its last reset in shared preferences, and decides from
 * them whether a rating prompt is due. recordShow adds one to the counter on the same day, or on a
 * new day resets it to 1 and stores the new date. The two check methods read those same keys.
 */
package share.usage

import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.SPUtil
import java.util.Date
import logging.AppLogger

object ShareUsageTracker {
    private const val PREFS_NAME = "App使用数据"
    private const val LAST_SHOW_TIME_KEY = "last_show_time"
    private const val SHOW_COUNT_KEY = "show_count"

    private fun readInt(key: String): Int {
        return SPUtil.getSP(key, 0)
    }

    private fun readString(key: String): String {
        return SPUtil.getSP(key, "") ?: ""
    }

    fun isShareEnabled() = true

    fun shouldShowRatePrompt(): Boolean {
        // A stored true under five_stars returns false before the date and count are read;
        // otherwise the result matches isRatePromptDue.
        val has = SPUtil.getSP("five_stars", false)
        if (has) return false
        val sLastTime = readString(LAST_SHOW_TIME_KEY)
        val sCount = readInt(SHOW_COUNT_KEY)
        val isToday = DateUtil.isToday(sLastTime)
        // For example, when the stored date is today, a count of 15 gives true (above 10 and
        // divisible by 5) and a count of 12 gives false. When the stored date is not today, any
        // count gives true.
        return !isToday || sCount == 1 || sCount == 5 || sCount == 10 || (sCount > 10 && sCount % 5 == 0)
    }

    fun isRatePromptDue(): Boolean {
        val lastTime = readString(LAST_SHOW_TIME_KEY)
        val count = readInt(SHOW_COUNT_KEY)
        val isToday = DateUtil.isToday(lastTime)
        return !isToday || count == 1 || count == 5 || count == 10 || (count > 10 && count % 5 == 0)
    }

    fun saveCount(key: String, count: Int) {
        SPUtil.setSP(key, count)
        AppLogger.getLogger(PREFS_NAME).log("更新进入分享界面次数：$count")
    }

    fun saveTime(key: String, date: Date) {
        SPUtil.setSP(key, DateUtil.dateFormat(date))
        AppLogger.getLogger(PREFS_NAME).log("更新进入分享界面时间：${DateUtil.dateFormat(date)}")
    }

    fun recordShow() = updateShowCounter(SHOW_COUNT_KEY, LAST_SHOW_TIME_KEY)

    fun updateShowCounter(typeKey: String, timeKey: String) {
        val sLastTime = readString(timeKey)
        val sCount = readInt(typeKey)
        val isToday = DateUtil.isToday(sLastTime)

        if (isToday) {
            saveCount(typeKey, sCount + 1)
        } else {
            val now = Date()
            saveTime(timeKey, now)
            saveCount(typeKey, 1)
        }
    }
}
