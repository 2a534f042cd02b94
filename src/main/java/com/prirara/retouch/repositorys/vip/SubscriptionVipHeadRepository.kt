/*
 * Provides one lazily created, shared instance of this repository class.
 */
package com.prirara.retouch.repositorys.vip

class SubscriptionVipHeadRepository {

    companion object {
        val instance: Lazy<SubscriptionVipHeadRepository> = lazy {
            SubscriptionVipHeadRepository()
        }
    }
}
