package com.prirara.retouch.service.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import billing2.BillingManager
import com.google.auto.service.AutoService
import com.prirara.retouch.App
import com.prirara.retouch.R
import com.prirara.retouch.ui.activity.vip.BaseVipActivity
import com.prirara.retouch.ui.activity.vip.VipMainSubscriptionActivity
import com.prirara.retouch.ui.activity.vip.VipPromotionActivity
import com.prirara.retouch.ui.activity.vip.VipPropagandaActivity
import com.prirara.retouch.ui.dialog.TipsDialog
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.vip.SubscriptionVipService
import com.sysalor.material.service.MaterialSubscriptionVipService
import ui.contract.VipActivityContract

/**
 * The app's VIP screens for the editor, the export screen and the material centre
 * (SubscriptionVipServiceImplWrap, MaterialSubscriptionVipService). "logo" is the click position
 * the VIP pages report in their analytics, "bottomIcon" the request code of a result.
 */
@AutoService(SubscriptionVipService::class, MaterialSubscriptionVipService::class)
class SubscriptionVipServiceImpl : SubscriptionVipService, MaterialSubscriptionVipService {

    private fun intent(context: Context, page: Class<out Activity>, position: Int) =
        Intent(context, page).putExtra("intent_click_position", position)

    override fun toVipActivity(activity: Activity, logo: Int, bottomIcon: Int) {
        activity.startActivity(intent(activity, VipMainSubscriptionActivity::class.java, logo))
    }

    /** Reads the purchases from billing again; the billing hook sets the VIP state. */
    override fun updateVipInfo() {
        BillingManager.disconnect()
    }

    @Suppress("DEPRECATION")
    override fun toVipActivityForResult(fragment: Fragment, logo: Int, bottomIcon: Int) {
        fragment.startActivityForResult(
            intent(fragment.requireContext(), VipMainSubscriptionActivity::class.java, logo), bottomIcon
        )
    }

    override fun toVipPropagandaActivity(context: Context) {
        val intent = Intent(context, VipPropagandaActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The promotion page (or the main page when no promotion is to open), for a result. */
    @Suppress("DEPRECATION")
    override fun toVipPromotionActivity(
        activity: Activity,
        logo: Int,
        bottomIcon: Int,
        openPromotion: Boolean,
        isFreeUseTool: Boolean
    ) {
        val page = if (openPromotion) VipPromotionActivity::class.java else VipMainSubscriptionActivity::class.java
        activity.startActivityForResult(
            intent(activity, page, logo).putExtra("show_free_reset_time", isFreeUseTool), bottomIcon
        )
    }

    @Suppress("DEPRECATION")
    override fun toVipPromotionActivityForResult(fragment: Fragment, logo: Int, bottomIcon: Int) {
        fragment.startActivityForResult(
            intent(fragment.requireContext(), VipPromotionActivity::class.java, logo), bottomIcon
        )
    }

    /** No account login in this build: a VIP counts as logged in, anyone else cancels. */
    override fun cnLoginDialog(fragmentManager: FragmentManager, loginIsVip: () -> Unit, cancel: () -> Unit) {
        if (App.getInstanceDelegate().isVip2()) loginIsVip() else cancel()
    }

    /**
     * The remove-ads tip: "upgrade" opens the subscription page, either button closes the tip and
     * then runs closeListener (the caller goes on). Callers may be on a background thread.
     */
    override fun showRemoveAdTipsSubVipDialog(fragmentManager: FragmentManager, closeListener: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (fragmentManager.isDestroyed || fragmentManager.isStateSaved) {
                closeListener()
                return@post
            }
            val context = App.getInstanceDelegate()
            val dialog = TipsDialog.newInstanceWithOptions(
                context.getString(R.string.vip_remove_ads_tips),
                context.getString(R.string.update_lib_cancel),
                context.getString(R.string.vip_remove_ads_upgrade),
                false,
                false
            )
            dialog.setCancelListener { closeListener() }
            dialog.setOnClickListener { view ->
                view.context.startActivity(intent(view.context, VipMainSubscriptionActivity::class.java, 0))
                closeListener()
            }
            dialog.show(fragmentManager, "removeAdTipsSubVipDialog")
        }
    }

    override fun mainSubVipLauncher(caller: ActivityResultCaller) =
        launcher(caller, VipMainSubscriptionActivity::class.java)

    override fun promotionSubVipLauncher(caller: ActivityResultCaller) =
        launcher(caller, VipPromotionActivity::class.java)

    override fun propagandaSubVipLauncher(caller: ActivityResultCaller) =
        launcher(caller, VipPropagandaActivity::class.java)

    /** A launcher of page whose result is the VIP state after it closed (VipActivityContract). */
    @Suppress("UNCHECKED_CAST")
    private fun <T : BaseVipActivity> launcher(caller: ActivityResultCaller, page: Class<T>) =
        BaseActivityResultLauncher(caller, VipActivityContract(page)) as BaseActivityResultLauncher<Intent, Boolean>

    @Suppress("DEPRECATION")
    override fun startToVip(fragment: Fragment, type: Int, requestCode: Int) {
        fragment.startActivityForResult(
            intent(fragment.requireContext(), VipMainSubscriptionActivity::class.java, type), requestCode
        )
    }
}
