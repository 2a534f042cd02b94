/*
 * Keeps per-day counters for app opens and for banner, interstitial and native ad displays, and
 * stores only the current day's row. initTodayInfo creates today's row and wipes older ones, so it
 * must run before the add methods, which do nothing when no row exists. Each update reads today's
 * row, increments one field and writes the row back through saveAppDataInfo. Database work runs on
 * Dispatchers.IO.
 */
package com.prirara.retouch.db.repository

import com.sysalor.common.util.DateUtil
import com.prirara.retouch.App
import com.prirara.retouch.db.PixeLeapDatabase

import bean.AppDataInfoBean
import timber.log.Timber

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppDataInfoRepository {


    companion object {
        @JvmStatic
        @get:JvmName("instanceHolder")
        val instance: AppDataInfoRepository by lazy { AppDataInfoRepository() }

        @JvmStatic
        fun getInstance(): AppDataInfoRepository = instance
    }

    /**
     * Resolved once when the repository is constructed, so the first use of the repository opens
     * the shared database.
     */
    private val appDataInfoDao =
        PixeLeapDatabase.getInstance(App.getInstance()).getAppDataInfoDao()


    suspend fun initTodayInfo() {
        //添加打开次数+1
        withContext(Dispatchers.IO) {
            val todayData = getTodayData()
            if (todayData != null) {
                todayData.openCount = ++todayData.openCount
                saveAppDataInfo(todayData)
            } else {
                clearOldData()//当新的一天加载app时，需要将旧的数据清空，数据库只保存每天的近日数据
                saveAppDataInfo(AppDataInfoBean().apply {
                    date = DateUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd")
                    openCount = 1
                })
            }
        }
    }

    suspend fun addShowBannerAdCount() = withContext(Dispatchers.IO) {
        // If no row exists for today, the count is dropped and no row is created.
        getTodayData()?.let { todayData ->
            todayData.bannerCount = ++todayData.bannerCount
            saveAppDataInfo(todayData)
        }
    }

    suspend fun addShowInterstitialCount() = withContext(Dispatchers.IO) {
        getTodayData()?.let { todayData ->
            todayData.interstitialCount = ++todayData.interstitialCount
            saveAppDataInfo(todayData)
        }
    }

    suspend fun addShowNativeAdCount() = withContext(Dispatchers.IO) {
        getTodayData()?.let { todayData ->
            todayData.nativeCount = ++todayData.nativeCount
            saveAppDataInfo(todayData)
        }
    }

    suspend fun getTodayData(): AppDataInfoBean? {
        return withContext(Dispatchers.IO) {
            // AppDataInfoBean.dayTime turns today's date string into the DAO lookup key.
            val today = DateUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd")
            return@withContext appDataInfoDao.getByInTime(AppDataInfoBean.dayTime(today))
        }
    }

    suspend fun getAppDataInfoList(): List<AppDataInfoBean> =
        withContext(Dispatchers.IO) { return@withContext appDataInfoDao.getAll() }

    /**
     * This method does not suspend and runs on the caller's thread; within this class it is called
     * only inside IO contexts.
     */
    fun saveAppDataInfo(appDataInfoBean: AppDataInfoBean) {
        appDataInfoDao.insert(appDataInfoBean)
        Timber.tag("App 使用数据").d(appDataInfoBean.toString())
    }

    private fun clearOldData() {
        Timber.tag("App 使用数据").d("清空老数据")
        appDataInfoDao.deleteAll()
    }

    suspend fun showRemoveAdSubVip(): Boolean {
        val todayData = getTodayData()
        // Example: interstitial counts of 0 to 2 give true and a count of 3 gives false; no row
        // for today also gives false.
        return todayData != null && todayData.interstitialCount <= 2
    }

}
