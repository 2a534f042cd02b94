package com.prirara.retouch.repositorys.freeplan

import androidx.lifecycle.LiveData
import app.db.dao.FreePlanInfoDao
import app.db.dao.insert
import com.prirara.retouch.App
import com.prirara.retouch.bean.freeplan.ServiceFreePlanInfoBean
import com.prirara.retouch.bean.vip.FreePlanBean
import com.prirara.retouch.db.PixeLeapDatabase
import com.prirara.retouch.db.bean.FreePlanInfoBean
import com.prirara.retouch.db.repository.ImgUseUploadRecordingRepository
import com.prirara.retouch.repositorys.freeplan.service.ServiceFreePlanInfoRepository
import com.prirara.retouch.repositorys.remote.PixeLeapRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * The free-plan quota: a non-VIP user gets free_count uses per day (or per week) from the remote
 * config key "free_plan" ({"free_count":3,"is_week":false}), plus reward uses. The free-plan
 * service keeps the count per device (ServiceFreePlanInfoRepository); the one local row
 * (FreePlanInfoBean) mirrors it so the home panel and the scan gate work offline. A use is spent
 * locally at once and reported later (ImgUseUploadRecordingRepository).
 */
class FreePlanInfoRepository {

    companion object {
        const val FREE_PLAN_CONFIG_KEY = "free_plan"
        private const val DEFAULT_FREE_COUNT = 3
        private const val DAY_MS = 24 * 60 * 60 * 1000L

        @JvmStatic
        @get:JvmName("instanceHolder")
        val instance: FreePlanInfoRepository by lazy { FreePlanInfoRepository() }

        @JvmStatic
        fun getInstance(): FreePlanInfoRepository = instance
    }

    private val log = AppLogger.tag("免费计划")

    private val dao: FreePlanInfoDao by lazy {
        PixeLeapDatabase.getInstance(App.getInstanceDelegate()).getFreePlanInfoDao()
    }

    private val service: ServiceFreePlanInfoRepository
        get() = ServiceFreePlanInfoRepository.instance

    /** The stored plan, updated on every change (null while none is stored). */
    val freePlanInfoLiveData: LiveData<FreePlanInfoBean> by lazy { dao.getLiveData() }

    /** The stored plan, or null. */
    suspend fun loadFreePlanInfo(): FreePlanInfoBean? = withContext(Dispatchers.IO) { dao.get() }

    suspend fun getFreePlanInfo(): FreePlanInfoBean? = loadFreePlanInfo()

    /**
     * Registers the device with the service if needed and stores its plan, starting a new period
     * when the last one has ended. Offline, the stored plan stays as it is.
     */
    suspend fun fetchFreePlanInfo(): FreePlanInfoBean? = withContext(Dispatchers.IO) {
        var info = service.getNewUserInfo()
        if (info == null || info.status != "success") {
            log.log("免费计划请求失败")
            return@withContext dao.get()
        }
        val config = loadConfig()
        if (info.currentTime >= periodEnd(info.startTime, config)) {
            info = service.updateFreePlanStartTime()?.takeIf { it.status == "success" } ?: info
        }
        save(info, config)
    }

    /** Reads the plan from the service again (after uses were reported). */
    suspend fun refreshFreePlanInfo(): FreePlanInfoBean? = withContext(Dispatchers.IO) {
        val info = service.getFreePlanImageCount()
        if (info == null || info.status != "success") {
            return@withContext dao.get()
        }
        val config = loadConfig()
        if (info.currentTime >= periodEnd(info.startTime, config)) {
            // The period is over: start the next one.
            return@withContext fetchFreePlanInfo()
        }
        save(info, config)
    }

    suspend fun refresh(): FreePlanInfoBean? = refreshFreePlanInfo()

    /** Reports the uses made offline, then reads the plan again. */
    suspend fun syncFreePlanInfo(): FreePlanInfoBean? {
        ImgUseUploadRecordingRepository.instance.uploadLocalImgUseRecording()
        return refreshFreePlanInfo()
    }

    /** Applies the remote config's free_count / is_week to the stored plan. */
    suspend fun refreshConfig() = withContext(Dispatchers.IO) {
        val bean = dao.get() ?: return@withContext
        val config = loadConfig()
        val used = bean.useCount
        bean.freeCount = config.free_count
        bean.week = config.is_week
        bean.useCount = used.coerceAtMost(bean.freeCount + bean.excitationNumber)
        bean.planEndDate = periodEnd(bean.planStartDate, config)
        dao.insert(bean)
    }

    /** The user has been told about new reward uses. */
    suspend fun refreshFreePlanState() {
        updateStatus(1)
    }

    /** 1: reward uses announced to the user; 0: not yet. */
    suspend fun updateStatus(status: Int) = withContext(Dispatchers.IO) {
        val bean = dao.get() ?: return@withContext
        bean.excitationHasNotifyUsers = status == 1
        dao.insert(bean)
    }

    /**
     * Spends one use: stored at once, recorded for the service and reported when online.
     * False when no use is left.
     */
    suspend fun consumeFreePlan(): Boolean = withContext(Dispatchers.IO) {
        val bean = dao.get()
        if (bean == null || !bean.availableStatus()) {
            return@withContext false
        }
        bean.useCount = bean.useCount + 1
        dao.insert(bean)
        ImgUseUploadRecordingRepository.instance.insertCurrentRecording()
        ImgUseUploadRecordingRepository.instance.uploadLocalImgUseRecording()
        true
    }

    /** Gives the period's uses back on the service and here, then reads the plan again. */
    suspend fun resetFreePlan(): FreePlanInfoBean? = withContext(Dispatchers.IO) {
        service.resetFreePlanImageCount()
        dao.deleteAll()
        fetchFreePlanInfo()
    }

    private suspend fun loadConfig(): FreePlanBean =
        PixeLeapRemoteConfig.getInstance().getBeanData(FREE_PLAN_CONFIG_KEY, FreePlanBean::class.java)
            ?: FreePlanBean(DEFAULT_FREE_COUNT, false)

    private fun periodEnd(start: Long, config: FreePlanBean): Long =
        start + if (config.is_week) 7 * DAY_MS else DAY_MS

    /** Stores the service's plan; new reward uses wait to be announced. */
    private suspend fun save(info: ServiceFreePlanInfoBean, config: FreePlanBean): FreePlanInfoBean {
        val old = dao.get()
        val bean = old ?: FreePlanInfoBean()
        val newReward = info.excitationNumber > (old?.excitationNumber ?: 0)
        bean.freeCount = config.free_count
        bean.week = config.is_week
        bean.excitationNumber = info.excitationNumber
        bean.useCount = (config.free_count + info.excitationNumber - info.imgNumber).coerceAtLeast(0)
        bean.planStartDate = info.startTime
        bean.planEndDate = periodEnd(info.startTime, config)
        if (newReward) {
            bean.excitationHasNotifyUsers = false
        } else if (old == null) {
            bean.excitationHasNotifyUsers = true
        }
        dao.insert(bean)
        log.log("免费计划: $bean")
        return bean
    }
}
