package callback

/** The purchase result listener under the name PayManager uses. */
typealias PayCallback = billing.PurchaseListener
