/*
 * Keeps one shared repository. It reads stored subscription statuses from the local Room database,
 * sends them to the server for a refresh, and publishes the server's answer through
 * statusLiveData.
 */
package com.sysalor.googlepay.data

import androidx.lifecycle.MutableLiveData
import billing2.BillingManager
import com.sysalor.googlepay.data.disk.LocalDataSource
import com.sysalor.googlepay.data.disk.db.SubscriptionDatabase
import com.sysalor.googlepay.data.net.server.ServerApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import billing.subscription.SubscriptionRepository2

class SubscriptionRepository {

    val statusLiveData = MutableLiveData<List<SubscriptionStatus>>()

    /**
     * Each access looks the singletons up again instead of holding them in a field.
     */
    private val localDataSource: LocalDataSource
        get() = LocalDataSource.getInstance(database.subscriptionStatusDao())

    internal val remoteService: SubscriptionRepository2
        get() = SubscriptionRepository2.getInstance(ServerApi.getService())

    private val database: SubscriptionDatabase
        get() = SubscriptionDatabase.getInstance(
            BillingManager.getAppContext().applicationContext
        )

    fun fetchSubscriptionStatus() {
        // Runs on GlobalScope, so it is not tied to any lifecycle. postValue is used because the
        // work runs off the main thread. An empty refresh result leaves the last posted list
        // unchanged.
        GlobalScope.launch {
            val statuses = localDataSource.getAllSubscriptions()
            remoteService.refreshStatuses(statuses).takeIf {
                it.isNotEmpty()
            }?.let { products ->
                statusLiveData.postValue(products)
            }
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: SubscriptionRepository? = null
        fun getInstance() = INSTANCE ?: synchronized(this) {
            INSTANCE ?: SubscriptionRepository().apply {
                INSTANCE = this
            }
        }

        /**
         * Behaves the same as getInstance, so it creates the instance if none exists yet.
         */
        fun peekInstance() = getInstance()
    }
}
