/*
 * Watches subscription status and, for an account on hold, sends the user to the Play
 * subscriptions page either from an in-app dialog or from a system notification. Observing and
 * refreshing status both go to the SubscriptionRepository returned by peekInstance. Both hold
 * paths build the same URL from the status product id and this app's package name. The dialog is
 * shown under a fixed fragment tag so a visible copy is not stacked, and the notification always
 * uses ACCOUNT_HOLD_NOTIFICATION_ID.
 */
package com.prirara.retouch.service.vip

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.sysalor.common.util.GotoUtil
import com.sysalor.googlepay.data.SubscriptionRepository
import com.sysalor.googlepay.data.SubscriptionStatus
import com.google.auto.service.AutoService
import com.brarazo.gles.R
import com.prirara.retouch.App
import com.prirara.retouch.ui.dialog.TipsDialog
import logging.AppLogger
import app.media.NotificationHelper

@AutoService(SubscriptionTipsService::class)
class SubscriptionTipsServiceImpl : SubscriptionTipsService {

    companion object {
        private const val ACCOUNT_HOLD_TIPS_DIALOG_KEY = "accountHoldTipsDialog"
        /**
         * Public, unlike the dialog tag, so code outside this class can refer to the same
         * notification id.
         */
        const val ACCOUNT_HOLD_NOTIFICATION_ID = 882

        /**
         * Closes the dialog first, then opens the subscriptions page for the given product and
         * this package.
         */
        private fun openSubscriptionPage(
            dialog: TipsDialog,
            context: Context,
            subscriptionStatus: SubscriptionStatus,
            it: View,
        ) {
            dialog.dismiss()
            GotoUtil.openWebPage(
                context,
                "https://play.google.com/store/account/subscriptions?sku=${subscriptionStatus.productId}&package=${context.packageName}"
            );
        }
    }


    override fun observeSubscriptions(): LiveData<List<SubscriptionStatus>> {
        return SubscriptionRepository.peekInstance().statusLiveData
    }

    override fun refreshSubscription() {
        SubscriptionRepository.peekInstance().fetchSubscriptionStatus()
    }

    override fun showAccountHoldTips(
        context: Context,
        fragmentManager: FragmentManager,
        subscriptionStatus: SubscriptionStatus
    ) {
        // Uses the same tag passed to show below; only a found fragment that is currently visible
        // stops a new dialog, so a hidden one does not.
        val fragment = fragmentManager.findFragmentByTag(ACCOUNT_HOLD_TIPS_DIALOG_KEY)
        if (fragment != null && fragment.isVisible) {
            AppLogger.tag("谷歌订阅").log("展示提示弹窗已存在，不再继续展示")
            return
        }
        val dialog = TipsDialog.newInstanceWithButtons(
            App.getInstanceDelegate().getString(R.string.p104),
            App.getInstanceDelegate().getString(R.string.a112),
            "",
            App.getInstanceDelegate().getString(R.string.update_lib_cancel)
        )
        // The lambda does not check which button fired; any click callback it receives opens the
        // subscriptions page.
        dialog.setOnClickListener {
            openSubscriptionPage(dialog, context, subscriptionStatus, it)
        }
        dialog.show(fragmentManager, ACCOUNT_HOLD_TIPS_DIALOG_KEY)
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun notifyAccountHold(
        context: Context,
        subscriptionStatus: SubscriptionStatus,
    ) {

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data =
            Uri.parse("https://play.google.com/store/account/subscriptions?sku=${subscriptionStatus.productId}&package=${context.packageName}")
        // FLAG_ONE_SHOT lets the intent be sent once, and FLAG_IMMUTABLE stops whoever fires it
        // from changing the URL.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        // The message reuses the string shown as the dialog title, so both paths tell the user the
        // same thing.
        NotificationHelper.showNotification(
            context = context,
            title = context.getString(com.sysalor.editor.R.string.app_name),
            message = context.getString(R.string.p104),
            notifyId = ACCOUNT_HOLD_NOTIFICATION_ID,
            pendingIntent = pendingIntent
        )
    }

}
