/*
 * Keeps one repository per process around a SubscriptionStatusDao; refreshStatuses passes the
 * given statuses to fetchSubscriptionStatus and returns whatever list the dao produces.
 */
package billing.subscription

import com.sysalor.googlepay.data.SubscriptionStatus
import com.sysalor.googlepay.data.net.server.SubscriptionStatusDao

class SubscriptionRepository2 private constructor(private val dao: SubscriptionStatusDao){

    companion object{
        @Volatile
        private var instance: SubscriptionRepository2? = null

        /**
         * This uses double-checked locking: the volatile read avoids the lock once an instance
         * exists. The dao given on the first call is kept, and later arguments are ignored.
         */
        fun getInstance(subscriptionStatusDao: SubscriptionStatusDao): SubscriptionRepository2{
            return instance ?: synchronized(this){
                instance ?: SubscriptionRepository2(subscriptionStatusDao).apply {
                    instance = this
                }
            }
        }
    }

    suspend fun refreshStatuses(statuses: List<SubscriptionStatus>): List<SubscriptionStatus>{
        return dao.fetchSubscriptionStatus(statuses)
    }
}
