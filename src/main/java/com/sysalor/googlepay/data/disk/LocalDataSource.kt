/*
 * Keeps locally stored subscription statuses behind one shared instance that wraps the DAO. Both
 * write methods call the DAO's deleteAll before inserting, so earlier rows are cleared by each
 * write.
 */
package com.sysalor.googlepay.data.disk

import com.sysalor.googlepay.data.SubscriptionStatus
import dao.SubscriptionStatusDao

class LocalDataSource private constructor(private val dao: SubscriptionStatusDao) {

    fun getAllSubscriptions(): List<SubscriptionStatus> {
        return dao.getAll()
    }

    suspend fun insertSubscription(status: SubscriptionStatus) {
        dao.deleteAll()
        dao.insert(status)
    }

    suspend fun updateSubscriptions(list: List<SubscriptionStatus>) {
        dao.deleteAll()
        dao.insertAll(list)
    }

    companion object {
        @Volatile
        private var INSTANCE: LocalDataSource? = null

        /**
         * Double-checked locking means the volatile read skips the lock once the instance is set.
         * Later calls return the first instance and ignore the DAO they pass.
         */
        fun getInstance(subscriptionStatusDao: SubscriptionStatusDao): LocalDataSource {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: LocalDataSource(subscriptionStatusDao).also { INSTANCE = it }
            }
        }
    }
}
