/*
 * Gives screens access to the free-use plan by forwarding each call to the FreePlanInfoRepository
 * singleton, and sends local image-use records through the ImgUseUploadRecordingRepository
 * singleton. The repository is captured once in init; some members reach it through that field and
 * others through the instance property. Suspend members must be called from a coroutine. Several
 * later members are alternate names that forward to earlier ones.
 */
package com.prirara.retouch.viewmodels.freeplan

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.prirara.retouch.api.RetouchApi
import com.prirara.retouch.db.bean.FreePlanInfoBean
import com.prirara.retouch.db.repository.ImgUseUploadRecordingRepository
import com.prirara.retouch.repositorys.freeplan.FreePlanInfoRepository
import com.prirara.retouch.viewmodels.LifecycleViewModel

import kotlinx.coroutines.launch

class FreePlanViewModel(application: Application) : LifecycleViewModel(application) {
    private var repository: FreePlanInfoRepository

    init {
        repository = FreePlanInfoRepository.instance
    }

    suspend fun hasLocalImgUseRecording(): Boolean {
        val recordings = ImgUseUploadRecordingRepository.instance.getAllRecordings()
        // A null list and an empty list both count as having no local records.
        return !recordings.isNullOrEmpty()
    }

    suspend fun uploadImgUseRecords() {
        ImgUseUploadRecordingRepository.instance.uploadLocalImgUseRecording()
    }

    suspend fun refreshFreePlanState() {
        getRepository().refreshFreePlanState()
    }

    suspend fun updateFreePlanInfoConfig() {
        // This runs in viewModelScope, so the function returns as soon as the job starts. The
        // config call and then the refresh run afterwards, in that order, and are cancelled if the
        // view model is cleared.
        viewModelScope.launch {
            RetouchApi.updateConfig()
            FreePlanInfoRepository.instance.refreshConfig()
        }
    }

    suspend fun excitationHasNotifyUsers(): Boolean {
        val bean = getRepository().loadFreePlanInfo()
        // With no stored plan, this answers true.
        return bean?.excitationHasNotifyUsers ?: true
    }

    suspend fun syncFreePlanInfo() {
        FreePlanInfoRepository.instance.syncFreePlanInfo()
    }

    fun getFreePlanInfoLiveData(): LiveData<FreePlanInfoBean> =  FreePlanInfoRepository.instance.freePlanInfoLiveData

    suspend fun fetchFreePlanInfo(): FreePlanInfoBean? = FreePlanInfoRepository.instance.loadFreePlanInfo()

    suspend fun updateFreePlanStatus(status: Int) {
        getRepository().updateStatus(status)
    }

    fun getRepository(): FreePlanInfoRepository {
        return repository
    }

    // The names the screens call (Splash, Main, Home) for the members above.

    suspend fun checkNotifyEnabled(): Boolean = excitationHasNotifyUsers()

    fun getFreePlanInfo(): LiveData<FreePlanInfoBean> = getFreePlanInfoLiveData()

    suspend fun queryFreePlanInfo(): FreePlanInfoBean? = fetchFreePlanInfo()

    suspend fun getFreePlanInfoBean(): FreePlanInfoBean? = fetchFreePlanInfo()

    /** True when no plan is stored or its period has ended. */
    suspend fun isNeedFreePlanUpdate(): Boolean {
        val bean = fetchFreePlanInfo() ?: return true
        // planEndDate is compared against epoch milliseconds; a plan that ends exactly now counts
        // as ended.
        return System.currentTimeMillis() >= bean.planEndDate
    }

    /** Reads the plan from the service, starting a new period when the last one ended. */
    suspend fun updateFreeCount() {
        getRepository().fetchFreePlanInfo()
    }

    /** Spends one free use; false when none is left. */
    suspend fun consumeFreePlan(): Boolean = getRepository().consumeFreePlan()
}
