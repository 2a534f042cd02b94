package subscription

import androidx.lifecycle.LiveData
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.googlepay.data.SubscriptionStatus
import com.prirara.retouch.service.vip.SubscriptionTipsService

/**
 * The Play subscription statuses MainActivity observes for account hold, from the registered
 * SubscriptionTipsService.
 */
object SubscriptionStatusHolder {
    private val service by lazy { AutoServiceUtil.load(SubscriptionTipsService::class.java) }

    val subscriptions: LiveData<List<SubscriptionStatus>>?
        get() = service?.observeSubscriptions()

    fun refresh() {
        service?.refreshSubscription()
    }
}
