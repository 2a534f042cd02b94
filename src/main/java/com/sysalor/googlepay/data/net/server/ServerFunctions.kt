package com.sysalor.googlepay.data.net.server

import com.sysalor.googlepay.data.SubscriptionStatus

/**
 * The purchase verify server: each local purchase is sent for verification and its current state
 * comes back (ServerFunctionsImpl). SubscriptionStatusDao is this interface under the name
 * SubscriptionRepository2 uses.
 */
interface ServerFunctions {
    suspend fun fetchSubscriptionStatus(
        localSubscriptionStatus: List<SubscriptionStatus>
    ): List<SubscriptionStatus>

    companion object {
        /** Base URL of the verify server; a setting (tests point it at a local server). */
        @Volatile
        var baseUrl: String = "https://buy.vendor.example/zone/1.0.1/"
    }
}
