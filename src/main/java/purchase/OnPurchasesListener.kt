package purchase

/** The purchase result listener under the name AiFuncLoadingForLowDialog uses. */
typealias OnPurchasesListener = billing.PurchaseListener
