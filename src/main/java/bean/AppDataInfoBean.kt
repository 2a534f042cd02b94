package bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One day of app use (table AppDataInfoBean, columns as in app.db.dao.AppDataInfoDaoImpl): the day
 * is kept in in_time as the epoch millis of that day's local midnight, and `date` reads and writes
 * it as "yyyy-MM-dd". The counters count today's opens, ads shown and tips/offers shown.
 */
@Entity(tableName = "AppDataInfoBean")
class AppDataInfoBean {
    @PrimaryKey
    @ColumnInfo(name = "in_time")
    var inTime: Long = 0

    @ColumnInfo(name = "number_of_entries")
    var numberOfEntries: Int = 0

    @ColumnInfo(name = "show_interstitial_count")
    var showInterstitialCount: Int = 0

    @ColumnInfo(name = "show_native_count")
    var showNativeCount: Int = 0

    @ColumnInfo(name = "show_banner_ad_count")
    var showBannerAdCount: Int = 0

    @ColumnInfo(name = "show_free_trial_count")
    var showFreeTrialCount: Int = 0

    @ColumnInfo(name = "editor_scan_tips_count")
    var editorScanTipsCount: Int = 0

    @ColumnInfo(name = "ad_remove_tips_count")
    var adRemoveTipsCount: Int = 0

    @ColumnInfo(name = "export_resolution_ratio_select")
    var exportResolutionRatioSelect: Int = 0

    @ColumnInfo(name = "show_vip_retain_count")
    var showVipRetainCount: Int = 0

    /** The day of this row as "yyyy-MM-dd". */
    @Ignore
    var date: String = ""
        get() = if (inTime == 0L) "" else SimpleDateFormat(DATE_PATTERN, Locale.US).format(inTime)
        set(value) {
            field = value
            inTime = dayTime(value)
        }

    /** Times the app was opened today. */
    var openCount: Int
        get() = numberOfEntries
        set(value) { numberOfEntries = value }

    var bannerCount: Int
        get() = showBannerAdCount
        set(value) { showBannerAdCount = value }

    var interstitialCount: Int
        get() = showInterstitialCount
        set(value) { showInterstitialCount = value }

    var nativeCount: Int
        get() = showNativeCount
        set(value) { showNativeCount = value }

    var freeTrialCount: Int
        get() = showFreeTrialCount
        set(value) { showFreeTrialCount = value }

    /** Times the payment-failure (retain) offer was shown today. */
    var paymentFailGuideCount: Int
        get() = showVipRetainCount
        set(value) { showVipRetainCount = value }

    /** Exports at a chosen resolution today (ExportActivity offers the first one). */
    fun getTodayExportCount(): Int = exportResolutionRatioSelect

    fun setTodayExportCount(count: Int) {
        exportResolutionRatioSelect = count
    }

    /**
     * 1 on the first open of the day (the splash then shows the VIP page to a non-VIP user),
     * else 0.
     */
    fun getVipType(): Int = if (numberOfEntries == 1) 1 else 0

    override fun toString(): String =
        "AppDataInfoBean(date=$date, openCount=$numberOfEntries, interstitial=$showInterstitialCount, " +
            "native=$showNativeCount, banner=$showBannerAdCount, freeTrial=$showFreeTrialCount, " +
            "editorScanTips=$editorScanTipsCount, adRemoveTips=$adRemoveTipsCount, " +
            "export=$exportResolutionRatioSelect, vipRetain=$showVipRetainCount)"

    companion object {
        private const val DATE_PATTERN = "yyyy-MM-dd"

        /** The in_time value of a "yyyy-MM-dd" day (its local midnight in epoch millis). */
        @JvmStatic
        fun dayTime(date: String): Long =
            SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date)?.time ?: 0L
    }
}
