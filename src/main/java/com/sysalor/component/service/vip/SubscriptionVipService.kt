/*
 * Declares the VIP entry points. Plain starts open the VIP, propaganda and promotion screens, and
 * ForResult forms report back to a Fragment. Dialogs are shown through a FragmentManager.
 * Activity-result launchers are built from an ActivityResultCaller and take an Intent.
 */
package com.sysalor.component.service.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sysalor.component.launcher.BaseActivityResultLauncher

/**
 * VIP screens and dialogs; called through SubscriptionVipServiceImplWrap. The launchers return
 * true when the user became VIP.
 */
interface SubscriptionVipService {
    fun toVipActivity(activity: Activity, logo: Int, bottomIcon: Int)

    fun updateVipInfo()

    fun toVipActivityForResult(fragment: Fragment, logo: Int, bottomIcon: Int)

    fun toVipPropagandaActivity(context: Context)

    /**
     * openPromotion and isFreeUseTool exist only on this Activity form; the Fragment result form
     * takes just logo and bottomIcon.
     */
    fun toVipPromotionActivity(
        activity: Activity,
        logo: Int,
        bottomIcon: Int,
        openPromotion: Boolean,
        isFreeUseTool: Boolean
    )

    fun toVipPromotionActivityForResult(fragment: Fragment, logo: Int, bottomIcon: Int)

    /**
     * Returns nothing, so the caller learns the outcome only through loginIsVip or cancel.
     */
    fun cnLoginDialog(fragmentManager: FragmentManager, loginIsVip: () -> Unit, cancel: () -> Unit)

    /**
     * closeListener is the only callback; the dialog reports no purchase result through this call.
     */
    fun showRemoveAdTipsSubVipDialog(fragmentManager: FragmentManager, closeListener: () -> Unit)

    fun mainSubVipLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<Intent, Boolean>

    fun promotionSubVipLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<Intent, Boolean>

    fun propagandaSubVipLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<Intent, Boolean>
}
