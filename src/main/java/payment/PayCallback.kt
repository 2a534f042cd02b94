package payment

/** The purchase result listener under the name BaseGoogleVipFragment uses. */
typealias PayCallback = billing.PurchaseListener
