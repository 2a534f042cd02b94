/*
 * Routes VIP subscription actions to a SubscriptionVipService loaded lazily on first use: opening
 * the VIP, promotion and propaganda screens, refreshing VIP info, showing login and remove-ad
 * dialogs, and creating result launchers. Each method passes its arguments through unchanged and
 * in order. The one name change is mainSubVipLauncherByIntent, which calls mainSubVipLauncher.
 * When no implementation loads, the Unit methods do nothing and the launcher factories return
 * null.
 */
package com.sysalor.component.service.vip.wrap

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.vip.SubscriptionVipService

object SubscriptionVipServiceImplWrap {

    private val service by lazy {
        AutoServiceUtil.load(SubscriptionVipService::class.java)
    }

    fun toVipActivity(activity: Activity, logo: Int, bottomIcon: Int) {
        service?.toVipActivity(activity, logo, bottomIcon)
    }

    fun updateVipInfo() {
        service?.updateVipInfo()
    }

    fun toVipActivityForResult(fragment: Fragment, logo: Int, bottomIcon: Int) {
        service?.toVipActivityForResult(fragment, logo, bottomIcon)
    }

    fun toVipPropagandaActivity(context: Context) {
        service?.toVipPropagandaActivity(context)
    }

    fun toVipPromotionActivity(
        activity: Activity,
        logo: Int,
        bottomIcon: Int,
        openPromotion: Boolean,
        isFreeUseTool: Boolean,
    ) {
        service?.toVipPromotionActivity(
            activity,
            logo,
            bottomIcon,
            openPromotion,
            isFreeUseTool
        )
    }

    /**
     * Unlike toVipPromotionActivity, this variant takes no openPromotion or isFreeUseTool flags
     * and passes only the fragment, logo and bottomIcon.
     */
    fun toVipPromotionActivityForResult(
        fragment: Fragment,
        logo: Int,
        bottomIcon: Int,
    ) {
        service?.toVipPromotionActivityForResult(
            fragment,
            logo,
            bottomIcon
        )
    }

    /**
     * Neither loginIsVip nor cancel runs when no service loaded, so a caller waiting on one of
     * them never gets a signal.
     */
    fun cnLoginDialog(
        fragmentManager: FragmentManager,
        loginIsVip: () -> Unit,
        cancel: () -> Unit
    ) {
        service?.cnLoginDialog(fragmentManager, loginIsVip, cancel)
    }

    fun showRemoveAdTipsSubVipDialog(
        fragmentManager: FragmentManager,
        closeListener: () -> Unit
    ) {
        service?.showRemoveAdTipsSubVipDialog(fragmentManager, closeListener)
    }

    /**
     * The result is null when no service loads, so callers must check it before launching. Each
     * launcher takes an Intent and yields a Boolean, like the promotion and propaganda factories
     * below.
     */
    fun mainSubVipLauncherByIntent(
        caller: ActivityResultCaller
    ): BaseActivityResultLauncher<Intent, Boolean>? {
        return service?.mainSubVipLauncher(caller)
    }

    fun promotionSubVipLauncher(
        caller: ActivityResultCaller
    ): BaseActivityResultLauncher<Intent, Boolean>? {
        return service?.promotionSubVipLauncher(caller)
    }

    fun propagandaSubVipLauncher(
        caller: ActivityResultCaller
    ): BaseActivityResultLauncher<Intent, Boolean>? {
        return service?.propagandaSubVipLauncher(caller)
    }
}
