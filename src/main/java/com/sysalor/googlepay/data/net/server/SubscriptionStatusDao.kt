package com.sysalor.googlepay.data.net.server

/** The verify server under the name SubscriptionRepository2 uses. */
typealias SubscriptionStatusDao = ServerFunctions
