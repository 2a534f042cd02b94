package payhook

/** The billing hook under the name PaySdkInit uses. */
typealias PayHookCallback = hook.PurchaseHook
