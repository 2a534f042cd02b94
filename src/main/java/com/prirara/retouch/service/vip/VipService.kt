package com.prirara.retouch.service.vip

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean

/**
 * The account-hold side of the Google Pay VIP state, loaded by GooglePayAccountHoldWrap through
 * ServiceLoader. No implementation is registered: the wrap then answers "no account hold".
 */
interface VipService {
    val vipInfoLiveData: LiveData<GooglePayVipInfoBean>?

    suspend fun saveVipInfo(googlePayVipInfoBean: GooglePayVipInfoBean)

    suspend fun isAccountHoldStatus(): Boolean

    fun handleAccountHold(context: Context, googlePayVipInfoBean: GooglePayVipInfoBean)

    fun showAccountHoldDialog(
        context: Context,
        fragmentManager: FragmentManager,
        googlePayVipInfoBean: GooglePayVipInfoBean
    )

    suspend fun clearAccountHold()

    suspend fun checkAccountHold()

    suspend fun verifyVipInfoList(googlePayVipInfoBeans: MutableList<GooglePayVipInfoBean>)
}
