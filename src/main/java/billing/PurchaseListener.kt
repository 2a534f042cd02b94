package billing

/**
 * Result of one purchase flow started through BillingManager.purchase/pay: code 0 bought,
 * 1 cancelled / pending / failed, 2 service disconnected or feature not supported. message is the
 * purchase's original JSON on success, else a short reason. payment.PayCallback,
 * purchase.OnPurchasesListener, purchase.PurchaseListener and callback.PayCallback are this
 * interface under other names.
 */
interface PurchaseListener {
    fun onResult(code: Int, debugMessage: String?, message: String?)
}
