package com.sysalor.googlepay.data.net.server

/**
 * Gives the verify server client that SubscriptionRepository hands to SubscriptionRepository2.
 */
object ServerApi {
    private val serverFunctions: ServerFunctions by lazy { ServerFunctionsImpl() }

    fun getService(): ServerFunctions = serverFunctions
}
