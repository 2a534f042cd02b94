/*
 * Gives the app one entry point for Google Pay account-hold handling by passing every call to a
 * VipService, which AutoServiceUtil looks up on first use. When that lookup yields null, each call
 * does nothing, the hold check returns false and the LiveData is null.
 */
package com.prirara.retouch.service.vip.wrap

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import com.prirara.retouch.service.vip.VipService

object GooglePayAccountHoldWrap {
    /**
     * The lazy block runs the lookup once, on first access, and keeps its result for the life of
     * the process, even if that result is null.
     */
    val service by lazy {
        AutoServiceUtil.load(VipService::class.java)
    }

    /**
     * The getter reads through the service on every access, so with no registered service the
     * property is null and does not throw.
     */
    val vipInfoLiveData: LiveData<GooglePayVipInfoBean>?
        get() = service?.vipInfoLiveData

    /**
     * 更新vip信息
     */
    suspend fun saveVipInfo(googlePayVipInfoBean: GooglePayVipInfoBean) {
        service?.saveVipInfo(googlePayVipInfoBean)
    }

    /**
     * 是否为订阅中断状态
     */
    suspend fun isAccountHoldStatus(): Boolean {
        // The Elvis fallback treats a missing service as not being on hold.
        return service?.isAccountHoldStatus() ?: false
    }

    /**
     * 处理订阅中断
     */
    fun handleAccountHold(context: Context, googlePayVipInfoBean: GooglePayVipInfoBean) {
        service?.handleAccountHold(context, googlePayVipInfoBean)
    }

    /**
     * 展示订阅中断提醒弹窗
     */
    fun showAccountHoldDialog(
        context: Context,
        fragmentManager: FragmentManager,
        googlePayVipInfoBean: GooglePayVipInfoBean
    ) {
        service?.showAccountHoldDialog(
            context = context,
            fragmentManager = fragmentManager,
            googlePayVipInfoBean = googlePayVipInfoBean,
        )
    }

    /**
     * 清除订阅中断标记
     */
    suspend fun clearAccountHold() {
        service?.clearAccountHold()
    }

    /**
     * 检测当前是否为订阅中断状态
     */
    suspend fun checkAccountHold() {
        service?.checkAccountHold()
    }

    /**
     * 通知内购返回产品列表，由业务处理订阅中断的提醒等业务
     * 返回列表没有时需调用来判断更新订阅中断状态
     */
    suspend fun verifyVipInfoList(googlePayVipInfoBeans: MutableList<GooglePayVipInfoBean>) {
        service?.verifyVipInfoList(googlePayVipInfoBeans)
    }
}
