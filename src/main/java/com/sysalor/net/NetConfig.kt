package com.sysalor.net

/**
 * Settings of the shared network client (RetrofitClient): the base URL its services resolve
 * relative paths against, and whether requests are logged. Set once at start-up (App).
 */
object NetConfig {

    private var baseUrl: String = ""
    private var debug: Boolean = false

    @JvmStatic
    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
    }

    @JvmStatic
    fun getBaseUrl(): String = baseUrl

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun isDebug(): Boolean = debug
}
