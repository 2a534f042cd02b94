package subscription

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.googlepay.data.SubscriptionStatus
import com.prirara.retouch.service.vip.SubscriptionTipsService

/**
 * Account-hold notices for one subscription status (MainActivity.handleAccountHold), done by the
 * registered SubscriptionTipsService.
 */
object SubscriptionHelper {
    private val service by lazy { AutoServiceUtil.load(SubscriptionTipsService::class.java) }

    /** Posts the system notification that leads to the Play subscriptions page. */
    fun enqueue(context: Context, status: SubscriptionStatus) {
        service?.notifyAccountHold(context, status)
    }

    /** Shows the in-app account-hold tips dialog (once at a time). */
    fun showNotificationLayout(context: Context, fragmentManager: FragmentManager, status: SubscriptionStatus) {
        service?.showAccountHoldTips(context, fragmentManager, status)
    }
}
