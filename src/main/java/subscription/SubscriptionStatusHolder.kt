package subscription

import androidx.lifecycle.LiveData
import com.sysalor.googlepay.data.SubscriptionRepository
import com.sysalor.googlepay.data.SubscriptionStatus

/**
 * The Play subscription states MainActivity watches for an account hold: the list the
 * subscription repository keeps, and a refresh that asks the server again.
 */
object SubscriptionStatusHolder {

    val subscriptions: LiveData<List<SubscriptionStatus>>?
        get() = SubscriptionRepository.peekInstance().statusLiveData

    fun refresh() {
        SubscriptionRepository.peekInstance().fetchSubscriptionStatus()
    }
}
