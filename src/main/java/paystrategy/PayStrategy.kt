package paystrategy

/** The product strategy under the name PaySdkInit uses. */
typealias PayStrategy = billing.ProductStrategy
