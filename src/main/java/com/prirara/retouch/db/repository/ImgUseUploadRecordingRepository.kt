/*
 * Keeps a local table of free-image use records and uploads them to the server one by one.
 * insertCurrentRecording stores a timestamped record, and uploadLocalImgUseRecording (run only
 * when the network is available) turns each stored record into one image-count update call.
 * UploadResultCollector removes each record whose call succeeded, so failed records stay for a
 * later run. When no records remain after the upload flow ends, the free plan info is refreshed.
 */
package com.prirara.retouch.db.repository

import app.db.dao.ImgUseUploadRecordingBeanDao
import app.db.dao.delete
import app.db.dao.insert
import com.sysalor.common.util.NetworkUtil
import com.prirara.retouch.App
import com.prirara.retouch.db.PixeLeapDatabase
import com.prirara.retouch.db.bean.ImgUseUploadRecordingBean
import com.prirara.retouch.repositorys.freeplan.FreePlanInfoRepository
import com.prirara.retouch.repositorys.freeplan.service.ServiceFreePlanInfoRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import logging.AppLogger

/**
 * @Description 上传免费图片使用次数的记录
 */
class ImgUseUploadRecordingRepository {

    /**
     * Resolved once per repository instance from the database singleton, using the application
     * context.
     */
    private val recordingDao: ImgUseUploadRecordingBeanDao = PixeLeapDatabase.getInstance(App.getInstance()).getImgUseUploadRecordingBeanDao()

    suspend fun insertCurrentRecording() {
        val imgUseUploadRecordingBean = ImgUseUploadRecordingBean()
        imgUseUploadRecordingBean.recordingDate = System.currentTimeMillis()
        recordingDao.insert(imgUseUploadRecordingBean)
    }

    /**
     * Removes the given record from the local table; the collector calls it only after that
     * record's upload succeeded.
     */
    suspend fun insertRecording(imgUseUploadRecordingBean: ImgUseUploadRecordingBean) {
        recordingDao.delete(imgUseUploadRecordingBean)
    }

    suspend fun getAllRecordings(): List<ImgUseUploadRecordingBean> {
        return recordingDao.getAll()
    }

    suspend fun uploadLocalImgUseRecording() {
        if (!NetworkUtil.isNetWorkAvailable(App.getInstance())) {
            return
        }

        val allRecordings = getAllRecordings()
        if (allRecordings.isNullOrEmpty()) {
            return
        }

        // The flow is sequential, so each record is deleted before the next one is uploaded.
        allRecordings.asFlow()
            .onCompletion {
                // Once every local record is gone, the free plan info is refreshed
                val allRecordings = getAllRecordings()
                // With three records where the second upload fails, two are deleted and one
                // remains, so no refresh happens.
                if (allRecordings.isNullOrEmpty()) {
                    AppLogger.tag("免费计划").log("所有本地记录上传成功，刷新免费计划")
                    FreePlanInfoRepository.getInstance().refreshFreePlanInfo()
                }
            }
            .map { imgUseUploadRecordingBean ->
                val updateFreePlanImageCount = ServiceFreePlanInfoRepository
                    .instance.updateFreePlanImageCount()

                // A null response or any other status counts as a failure, and the record is kept.
                val updateSuc = "success" == updateFreePlanImageCount?.status
                if (updateSuc) {
                    AppLogger.tag("免费计划").log("本地使用记录上传成功")
                }

                // The record itself is not sent; it is paired with the result only so the
                // collector knows which row to delete.
                return@map updateSuc to imgUseUploadRecordingBean
            }.collect(UploadResultCollector(this))
    }

    class UploadResultCollector(
        private val repository: ImgUseUploadRecordingRepository
    ) : FlowCollector<Pair<Boolean, ImgUseUploadRecordingBean>> {
        override suspend fun emit(value: Pair<Boolean, ImgUseUploadRecordingBean>) {
            val updateFreePlanImageCount = value.first
            val imgUseUploadRecordingBean = value.second
            if (updateFreePlanImageCount) {
                repository.insertRecording(imgUseUploadRecordingBean)
            }
        }
    }

    companion object {
        /**
         * Lazily created shared instance.
         */
        val instance: ImgUseUploadRecordingRepository by lazy { ImgUseUploadRecordingRepository() }
    }
}
