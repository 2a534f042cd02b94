package com.prirara.retouch.viewmodels.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prirara.retouch.App
import com.prirara.retouch.api.RetouchApi
import com.prirara.retouch.repositorys.freeplan.FreePlanInfoRepository

/**
 * State of the home screen's top panel: 1 no network (retry), 2 free-plan count, 3 VIP, other
 * values hide the panel.
 */
class HomeFragmentViewModel : ViewModel() {

    private val isTipsType = MutableLiveData<Int>()

    fun getIsTipsType(): LiveData<Int> = isTipsType

    fun updateViewState(state: Int) {
        isTipsType.postValue(state)
    }

    /** True when a non-VIP user has a free plan whose uses are spent. */
    suspend fun isNeedLimitedFree(): Boolean {
        if (App.getInstance().isVip()) return false
        val freePlanInfo = FreePlanInfoRepository.getInstance().getFreePlanInfo() ?: return false
        return !freePlanInfo.availableStatus()
    }

    /** Fetches the app config and the free plan again (the retry of the no-network panel). */
    suspend fun fetchRemoteConfig() {
        RetouchApi.fetchAppConfig()
        FreePlanInfoRepository.getInstance().fetchFreePlanInfo()
    }
}
