package com.prirara.retouch.service.vip

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.sysalor.googlepay.data.SubscriptionStatus

/**
 * Subscription-status notices (account hold): the status list of the Play subscriptions, its
 * refresh, the in-app tips dialog and the system notification. Implemented by
 * SubscriptionTipsServiceImpl, found through ServiceLoader (subscription.SubscriptionHelper /
 * SubscriptionStatusHolder use it).
 */
interface SubscriptionTipsService {
    fun observeSubscriptions(): LiveData<List<SubscriptionStatus>>

    fun refreshSubscription()

    fun showAccountHoldTips(context: Context, fragmentManager: FragmentManager, subscriptionStatus: SubscriptionStatus)

    fun notifyAccountHold(context: Context, subscriptionStatus: SubscriptionStatus)
}
