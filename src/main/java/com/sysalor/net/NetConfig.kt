package com.sysalor.net

import okhttp3.HttpUrl

/**
 * Settings of the shared network client (RetrofitClient): the base URL its services resolve
 * relative paths against, and whether requests are logged. Set once at start-up (App).
 * The setting SERVER_URL_PROPERTY (a system property the start command and tests set, e.g. to the
 * local server stand-in) sends every request of RetrofitClient to that server instead: the base
 * URL becomes it, and absolute URLs keep their path on it (see redirect).
 */
object NetConfig {

    const val SERVER_URL_PROPERTY = "retouch.server.url"

    private var baseUrl: String = ""
    private var debug: Boolean = false

    @JvmStatic
    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
    }

    @JvmStatic
    fun getBaseUrl(): String = getServerUrl() ?: baseUrl

    /** The server every request goes to instead of its own host, or null (the setting unset). */
    @JvmStatic
    fun getServerUrl(): String? =
        System.getProperty(SERVER_URL_PROPERTY)?.takeIf { it.isNotEmpty() }?.let { if (it.endsWith("/")) it else "$it/" }

    /** url moved onto the server of the setting (same path and query), or url itself when unset. */
    @JvmStatic
    fun redirect(url: HttpUrl): HttpUrl {
        val server = getServerUrl()?.let { HttpUrl.parse(it) } ?: return url
        if (url.host() == server.host() && url.port() == server.port()) {
            return url
        }
        val builder = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port())
        val prefix = server.encodedPath().trimEnd('/')
        if (prefix.isNotEmpty()) {
            builder.encodedPath(prefix + url.encodedPath())
        }
        return builder.build()
    }

    /** The same for a url string (e.g. a web page's); a string that is no http(s) url stays as it is. */
    @JvmStatic
    fun redirect(url: String): String = HttpUrl.parse(url)?.let { redirect(it).toString() } ?: url

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun isDebug(): Boolean = debug
}
