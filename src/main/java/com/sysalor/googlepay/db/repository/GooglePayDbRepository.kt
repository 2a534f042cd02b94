/*
 * Exposes the vip records of the shared GooglePayLibDatabase through a lazily created singleton,
 * with suspend reads and writes and a LiveData view. insertProductInfo merges the stored
 * account-hold tip flag into an incoming record before updating it. updateHasShowAccountHoldTips
 * sends every stored record through that merge.
 */
package com.sysalor.googlepay.db.repository

import androidx.lifecycle.LiveData
import com.sysalor.googlepay.db.GooglePayLibDatabase
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import core.ContextHolder
import dao.VipInfoDao

class GooglePayDbRepository {
    private val dao: VipInfoDao

    init {
        // The database is opened when the singleton is first used, with the context ContextHolder
        // holds at that moment.
        val db = GooglePayLibDatabase.getDatabase(ContextHolder.instance.context)
        dao = db.dao()
    }

    companion object {
        val instance by lazy { GooglePayDbRepository() }
    }


    fun getVipInfoLive(): LiveData<GooglePayVipInfoBean?> {
        return dao.getVipInfoLive()
    }

    suspend fun insert(googlePayVipInfoBean: GooglePayVipInfoBean) {
        dao.insert(googlePayVipInfoBean)
    }

    suspend fun getAllProductInfo(): MutableList<GooglePayVipInfoBean> {
        return dao.getAllProductInfo()
    }

    /**
     * 是否首次已经展示过账号保留的Tips，是，就一直展示不再提示，
     */
    suspend fun insertProductInfo(vipInfo: GooglePayVipInfoBean) {
        dao.getVipInfoByProductId(vipInfo.productId)?.let {
            if (it.hasShowAccountHoldTips) {
                vipInfo.hasShowAccountHoldTips = true
            }
            //不再处于账号保留状态时，重置提示标记
            if (vipInfo.notificationType != 5 && vipInfo.hasShowAccountHoldTips) {
                vipInfo.hasShowAccountHoldTips = false
            }
        }
        dao.update(vipInfo)
    }

    suspend fun isAccountHoldStatus():Boolean{
        // If there is no latest record, the result is false.
        return dao.getLatestVipInfo()?.let {
            it.notificationType == 5
        } ?: false
    }

    suspend fun isVip(): Boolean {
        var isVip = false
        // The result is true when any stored record has vipStatus 1, and an empty table gives
        // false.
        getAllProductInfo().forEach {
            if (it.vipStatus == 1) {
                isVip = true
            }
        }
        return isVip
    }

    suspend fun updateHasShowAccountHoldTips(){
        val productInfoList = getAllProductInfo()
        if (productInfoList.isEmpty()){
            return
        }
        productInfoList.forEach {
            // The merge clears this again for records whose notificationType is not 5.
            it.hasShowAccountHoldTips = true
            insertProductInfo(it)
        }
    }
}
